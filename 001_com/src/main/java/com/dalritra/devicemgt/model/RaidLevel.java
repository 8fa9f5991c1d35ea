/*
 * Lists RAID levels, each with a display name, minimum and maximum drive counts, and whether the
 * drive count must be even.
 */
package com.dalritra.devicemgt.model;

public enum RaidLevel
{
    /**
     * Each constant reads (display name, min, max, even-only); for example one needs 2 to 30
     * drives in an even count, while pool needs at least 11.
     */
    zero("RAID 0", 1, 128, false), one("RAID 1", 2, 30, true), three("RAID 3", 3, 30, false), five("RAID 5", 3, 30, false), six("RAID 6", 5, 30, false), pool("Disk Pool", 11, 192, false), unknown("Unknown", 0, 0, false);

    private String displayName;
    private int minDriveCount;
    private int maxDriveCount;
    private boolean requiresEvenNumber;
    
    private RaidLevel(String displayName, int min, int max, boolean needEvenNumber)
    {
        this.displayName = displayName;
        this.minDriveCount = min;
        this.maxDriveCount = max;
        this.requiresEvenNumber = needEvenNumber;
    }

    public int getMaxDriveCount()
    {
        return maxDriveCount;
    }

    /**
     * An enum constant is a single shared instance, so this change affects every user of that
     * level for the rest of the run.
     */
    public void setMaxDriveCount(int maxDriveCount)
    {
        this.maxDriveCount = maxDriveCount;
    }

    public int getMinDriveCount()
    {
        return minDriveCount;
    }

    public boolean isRequiresEvenNumber()
    {
        return requiresEvenNumber;
    }


    /**
     * Printing shows the display name, such as "RAID 5", while name() and valueOf still use the
     * constant name "five".
     */
    @Override
    public String toString()
    {
        return displayName;
    }
    
        
}
