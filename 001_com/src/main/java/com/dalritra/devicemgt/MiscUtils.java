package com.dalritra.devicemgt;

import com.dalritra.devicemgt.model.EventCompare;
import com.dalritra.devicemgt.model.EventDiff;
import com.dalritra.devicemgt.model.RaidLevel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A class of miscellaneous operations and calculations that may be used by a lot of clients.
 */
public class MiscUtils {


    /**
     * Calculate how much space would be available with these parameters
     * need to clarify how RAID 10 deals with an odd number of disks
     */
    public static long calcRaidSpace(final RaidLevel raid, int numDisks, final long sizeEach) {
        // Unlisted RAID levels fall through and yield 0. Example with 4 disks of 100: zero 400,
        // one 200, five 300, six 200.
        long ret = 0l;
        switch (raid) {
            case zero:
                ret = sizeEach * numDisks;
                break;
            case one:
                // Multiplication happens before division, so odd counts round down. For example, 3
                // disks of 100 give 150.
                ret = sizeEach * numDisks / 2;
                break;
            case five:
            case three:
                ret = sizeEach * (numDisks - 1);
                break;
            case six:
            case pool:
                ret = sizeEach * (numDisks - 2);
                break;
        }
        return ret;
    }

    /**
     * Compares only fields marked with EventCompare, found from ob1's class up through its
     * superclasses. ob1 must be non-null.
     */
    public static EventDiff diffObs (final Object ob1, final Object ob2) {
        EventDiff ret = new EventDiff();
        ret.setDiff(false);

        //Build list of all interesting fields
        Class cls = ob1.getClass();
        List<Field> fields = new ArrayList<Field>();
        while (null != cls) {
            Field[] declaredfields = cls.getDeclaredFields();
            for (Field f : declaredfields) {
                EventCompare annotation = f.getAnnotation(EventCompare.class);
                if (null != annotation) {
                    fields.add(f);
                }
            }
            cls = cls.getSuperclass();
        }

        //Now compare the fields
        for (Field f : fields) {
            // If reading a field fails, for example because ob2 is another type, the result counts
            // as a difference but no field name is recorded.
            try {
                f.setAccessible(true);
                Object v1 = f.get(ob1);
                Object v2 = f.get(ob2);
                // Two nulls count as equal. A null on one side only counts as a difference.
                if (v1 == null && v2 == null) {
                    continue;
                }
                if (v1 != null && v1.equals(v2)) {
                    continue;
                }
                ret.setDiff(true);
                ret.addField(f.getName());
            } catch (Throwable t) {
                // catch all exceptions
                ret.setDiff(true);
            }
        }
        return (ret);
    }
}
