/*
 * Builds and compares storage-tier descriptions from drive type, RAID level, drive count, drive
 * capacity, firmware and, for spinning disks, drive speed. createDefaultStorageClass picks the SSD
 * or the disk subclass from the media type of the drive type. AbstractDefaultStorageClass then
 * supplies ordering, equality and a hash taken from a descriptive string. The static helpers
 * handle nulls and compare capacities after rounding them to whole MiB. Firmware is stored and
 * returned but plays no part in ordering, equality or the string.
 */
package com.dalritra.devicemgt.model;

public class DefaultStorageClasses {

    /**
     * Both constants are byte counts: MiB is 2^20 bytes and GiB is 2^30 bytes.
     */
    public final static long SIZE_MiB = 1048576;
    public final static long SIZE_GiB = SIZE_MiB * 1024;

    /**
     * Rounds a byte count to the nearest whole MiB, with halves rounding up through Math.round;
     * for example, 1,572,864 bytes (1.5 MiB) becomes 2,097,152. Going through double can lose
     * precision above 2^53.
     */
    public static long roundMiB(long value) {
        return Math.round((double) value / (double) SIZE_MiB) * SIZE_MiB;
    }

    /**
     * Null-tolerant ordering: null sorts before any non-null value, and two nulls compare equal;
     * otherwise the result comes from a.compareTo(b).
     */
    protected static <T> int compareToWithNull(Comparable<T> a, T b) {
        if (null == a) {
            if (null == b)
                return 0;
            else
                return -1;
        } else if (null == b) {
            return 1;
        } else {
            return a.compareTo(b);
        }
    }

    /**
     * Uses the same null rules, but non-null byte counts are compared as rounded MiB. So 1,048,576
     * and 1,048,577 compare equal, while 1,048,576 and 2,097,152 (1 versus 2 MiB) do not.
     */
    protected static int compareToWithNullRoundToMiB(Long a, Long b) {
        if (null == a) {
            if (null == b)
                return 0;
            else
                return -1;
        } else if (null == b) {
            return 1;
        } else {
            Long aMb = Math.round((double) a / (double) SIZE_MiB);
            Long bMB = Math.round((double) b / (double) SIZE_MiB);
            return aMb.compareTo(bMB);
        }
    }

    /**
     * Null equals only null; otherwise the result is a.equals(b).
     */
    protected static <T> boolean equalsWithNull(T a, T b) {
        if (null == a) {
            return (null == b);
        }
        return a.equals(b);
    }


    /**
     * Equality counterpart of compareToWithNullRoundToMiB, so equals and compareTo agree about
     * capacities that round to the same MiB.
     */
    protected static boolean equalsWithNullRoundToMiB(Long a, Long b) {
        if (null == a) {
            return (null == b);
        } else if (null == b) {
            return false;
        } else {
            Long aMb = Math.round((double) a / (double) SIZE_MiB);
            Long bMB = Math.round((double) b / (double) SIZE_MiB);
            return aMb.equals(bMB);
        }
    }

    /**
     * Implementation of DiskStorageClass for use with any definition of
     * disk tier.
     */
    public static class DefaultDiskStorageClass extends AbstractDefaultStorageClass
            implements DiskStorageClass {

        private static final long serialVersionUID = -2940723107855935827L;
        /**
         * A null speed is shown as MIXED_SPEED_TYPE_STRING in the string form and sorts lowest in
         * compareTo.
         */
        private Integer driveSpeed;

        public DefaultDiskStorageClass(DriveType type,
                                       RaidLevel raidLevel,
                                       int driveCount,
                                       Long capacity,
                                       String firmware,
                                       Integer driveSpeed
        ) {
            super(type, raidLevel, driveCount, capacity, firmware);
            this.driveSpeed = driveSpeed;
        }

        /**
         * Any storage class that is not a disk class, including an SSD class, gives -1. Otherwise
         * the base fields are compared first, and drive speed only breaks ties, with null lowest.
         */
        @Override
        public int compareTo(StorageClass sc) {
            if (!(sc instanceof DefaultDiskStorageClass))
                return -1;

            int parentResult = super.compareTo(sc);
            if (0 != parentResult)
                return parentResult;

            return compareToWithNull(getDriveSpeed(),
                    ((DefaultDiskStorageClass) sc).getDriveSpeed());
        }

        /**
         * Besides base equality, the other object must also be a disk class whose speed is equal,
         * where two null speeds count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            return super.equals(obj) &&
                    (obj instanceof DefaultDiskStorageClass) &&
                    equalsWithNull(getDriveSpeed(),
                            ((DefaultDiskStorageClass) obj).getDriveSpeed());
        }

        @Override
        public DriveMediaType getDriveMediaType() {
            return DriveMediaType.hdd;
        }

        @Override
        public Integer getDriveSpeed() {
            return this.driveSpeed;
        }

        /**
         * Supplies the speed part of toString, and hashCode hashes toString, so two disk classes
         * with different speeds hash differently.
         */
        @Override
        protected String getDiskSpeedString() {
            return (getDriveSpeed() != null) ? getDriveSpeed().toString() : MIXED_SPEED_TYPE_STRING;
        }

    }

    /**
     * Implementation of SsdStorageClass for use with any definition of
     * SSD tier.
     */
    public static class DefaultSsdStorageClass extends AbstractDefaultStorageClass
            implements SsdStorageClass {

        private static final long serialVersionUID = -2603954701415811028L;

        public DefaultSsdStorageClass(DriveType type,
                                      RaidLevel raidLevel,
                                      int driveCount,
                                      Long capacity,
                                      String firmware) {
            super(type, raidLevel, driveCount, capacity, firmware);
        }

        @Override
        public DriveMediaType getDriveMediaType() {
            return DriveMediaType.ssd;
        }

        @Override
        protected String getDiskSpeedString() {
            // SSD classes hold no speed, so their string form always uses "0" in the speed
            // position.
            return "0";
        }

    }

    /**
     * Common base for the default storage classes; ordering and equality
     * use drive type, RAID level, drive count and capacity rounded to MiB.
     */
    public static abstract class AbstractDefaultStorageClass implements
            FirmwareStorageClass, CapacityStorageClass {

        private static final long serialVersionUID = -2303220023656309400L;
        /**
         * Filled on the first hashCode call and then reused; no setters are shown, so the string
         * it hashes stays the same afterwards.
         */
        private Integer cachedHash;
        private DriveType driveType;
        private RaidLevel raidLevel;
        private int driveCount;
        private Long capacity;
        private String firmware;

        public AbstractDefaultStorageClass(DriveType type,
                                           RaidLevel raidLevel,
                                           int driveCount,
                                           Long capacity,
                                           String firmware) {
            this.driveType = type;
            this.raidLevel = raidLevel;
            this.driveCount = driveCount;
            this.capacity = capacity;
            this.firmware = firmware;

            // compareTo, equals and toString dereference driveType and raidLevel, so both must be
            // non-null. The check runs after assignment and throws NullPointerException from the
            // constructor.
            if (null == driveType || null == this.raidLevel) {
                throw new NullPointerException();
            }
        }

        /**
         * Orders by drive type, then RAID level (each by its own compareTo), then drive count,
         * then capacity rounded to MiB with null first. Any object that is not of this base type
         * gives -1.
         */
        @Override
        public int compareTo(StorageClass obj) {
            if (!(obj instanceof AbstractDefaultStorageClass))
                return -1;
            AbstractDefaultStorageClass sc = (AbstractDefaultStorageClass) obj;
            int result;

            result = getDriveType().compareTo(sc.getDriveType());
            if (0 != result)
                return result;

            result = getRaidLevel().compareTo(sc.getRaidLevel());
            if (0 != result)
                return result;

            // The difference of the counts decides the order; for example, 8 drives against 5
            // gives 3, so the larger count sorts later.
            result = getDriveCount() - sc.getDriveCount();
            if (0 != result)
                return result;

            return compareToWithNullRoundToMiB(getDriveCapacity(),
                    sc.getDriveCapacity());

        }

        /**
         * Field-by-field counterpart of compareTo; media type and firmware are not checked here.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AbstractDefaultStorageClass))
                return false;
            AbstractDefaultStorageClass b = (AbstractDefaultStorageClass) obj;
            return getDriveType().equals(b.getDriveType()) &&
                    getRaidLevel().equals(b.getRaidLevel()) &&
                    getDriveCount() == b.getDriveCount() &&
                    equalsWithNullRoundToMiB(getDriveCapacity(), b.getDriveCapacity());
        }

        @Override
        public Long getDriveCapacity() {
            return capacity;
        }

        @Override
        public int getDriveCount() {
            return driveCount;
        }

        @Override
        public String getDriveFirmware() {
            return firmware;
        }

        public abstract DriveMediaType getDriveMediaType();

        @Override
        public DriveType getDriveType() {
            return driveType;
        }

        @Override
        public RaidLevel getRaidLevel() {
            return raidLevel;
        }

        @Override
        public int hashCode() {
            // Computed once from the toString text and cached in cachedHash.
            if (null == cachedHash) {
                cachedHash = toString().hashCode();
            }
            return cachedHash.intValue();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Spaces in the RAID level text become underscores, and the parts are joined with
            // hyphens in the order RAID, count, interface, capacity, speed and media type.
            String raidString = getRaidLevel().toString().replace(' ', '_');
            String disksString = Integer.toString(getDriveCount());
            String ifaceString = getDriveType().getInterfaceType().toString();
            String capString = getDriveCapacityString();
            String speedString = getDiskSpeedString();
            String typeString = getDriveMediaType().toString();

            sb.append(raidString).append("-")
                    .append(disksString).append("_disks").append("-")
                    .append(ifaceString).append("-")
                    .append(capString).append("-")
                    .append(speedString).append("-")
                    .append(typeString);

            return sb.toString();
        }

        protected abstract String getDiskSpeedString();

        /**
         * A null capacity means drive sizes vary within the tier and is shown as
         * MIXED_CAPACITY_TYPE_STRING.
         */
        protected String getDriveCapacityString() {
            if (getDriveCapacity() == null)
                return MIXED_CAPACITY_TYPE_STRING;
            else
                return toGB(getDriveCapacity());

        }

        /**
         * Converts bytes to GiB (2^30) as a float, and once the value is above 1000 divides by
         * 1024 and uses "_TB". The regex truncates to two decimals when two or more are present.
         * For example, 500,107,862,016 bytes gives "465.76_GB", and 2,199,023,255,552 bytes gives
         * 2048, then 2.0, so "2.0_TB".
         */
        private String toGB(Long l) {
            String suffix = "_GB";
            Float f = ((float) l) / 1073741824.000f; // 1073741824 bytes in a
            // GB.
            if (f > 1000.000f) {
                f = f / 1024.000f;
                suffix = "_TB";
            }
            return f.toString().replaceFirst("(\\d+\\.\\d\\d).*", "$1") + suffix;
        }

    }

    /**
     * Constant for string representation of a disk speed within
     * a tier that is not uniform.
     */
    public static final String MIXED_SPEED_TYPE_STRING = "<speed-mixed>";

    /**
     * Constant for string representation of a disk capacity within
     * a tier that is not uniform.
     */
    public static final String MIXED_CAPACITY_TYPE_STRING = "<capacity-mixed>";

    /**
     * Returns the SSD class when the media type of type is ssd, and driveSpeed is then ignored;
     * every other media type gets the disk class. A null type throws at getMediaType.
     */
    public static StorageClass createDefaultStorageClass(DriveType type,
                                                         RaidLevel raidLevel,
                                                         int driveCount,
                                                         Long capacity, String firmware, Integer driveSpeed) {

        if (DriveMediaType.ssd.equals(type.getMediaType())) {
            return new DefaultSsdStorageClass(type, raidLevel, driveCount, capacity,
                    firmware);
        } else {
            return new DefaultDiskStorageClass(type, raidLevel, driveCount, capacity,
                    firmware, driveSpeed);
        }

    }

}
