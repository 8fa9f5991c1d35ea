package com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel;

import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.TraySlot;

import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static front for EventUtil. Each decoder returns one field of a MelEntry as display text built
 * from the strings in Resource.
 */
public class EventDecoder {
    private static final int MILLISECOND_MULTIPLIER = 1000;

    /**
     * Uses the platform line separator for print and toString, while DetailManager inserts "\n".
     */
    static final String m_NewLine = System.getProperty("line.separator");

    /**
     * One lock shared by every caller, so only one thread at a time can hold the locale chosen in
     * lockBundle.
     */
    private static final ReentrantLock bundleLock = new ReentrantLock();

    /**
     * Hold the event strings for one decoding run: the strings come from the
     * bundle of the given locale until unlockBundle is called.
     *
     * @param locale    Locale of the event strings.
     * */
    public static void lockBundle(Locale locale) {
        // The lock is taken before the locale is changed and EventUtil is initialised again, so
        // another thread cannot switch the locale in the middle of a run. It must be paired with
        // unlockBundle on the same thread. The lock is reentrant, so each call needs its own
        // unlock.
        bundleLock.lock();
        Resource.setLocale(locale);
        EventUtil.init();
    }

    /**
     * Release the event strings taken by lockBundle.
     * */
    public static void unlockBundle() {
        // ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold
        // the lock.
        bundleLock.unlock();
    }

    /**
     * Return the date of the event.
     *
     * @param event     MelEntry to decode.
     * */
    public static java.util.Date getDate(MelEntry event) {

        java.util.Date date = new java.util.Date();
        long timeStamp = 0;

        timeStamp = event.getTimeStamp();
        // The timestamp is in seconds and the multiplication is done in long. For example,
        // 1,000,000,000 becomes 1,000,000,000,000 ms.
        date.setTime(timeStamp * MILLISECOND_MULTIPLIER);

        return (date);
    }

    /**
     * Return the String representation of the event priority.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getEventPriority(MelEntry event) {
        return EventUtil.getEventPriority(event);
    }

    /**
     * Return the String representation of the component type.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getComponentType(MelEntry event) {
        return EventUtil.getComponentType(event);
    }

    /**
     * Return the String representation of the sensedata description.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getDescription(MelEntry event) {
        return EventUtil.getDescription(event);
    }

    /**
     * Return the String representation of the total sensedata description.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getTotalDescription(MelEntry event) {
        return EventUtil.getTotalDescription(event);
    }

    /**
     * Return the String representation in US ASCII of the full description.
     *
     * @param event     MelEntry to decode.
     */
    public static String getUSASCIIDescription(MelEntry event) {
        return EventUtil.getUSASCIIDescription(event);
    }

    /**
     * Return the String representation of the ASC/ASCQ.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getAscAscq(MelEntry event) {
        return EventUtil.getAscAscq(event);
    }

    /**
     * Return the MelEvent raw data.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getRawData(MelEntry event) {
        return EventUtil.getRawData(event);
    }

    /**
     * Return the location of the component that this MelEntry pertains to.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getComponentLocation(MelEntry event) {
        return EventUtil.getComponentLocation(event);
    }

    /**
     * Decode a tray-slot from a Mel event into a user-friendly String.
     * @param traySlot The tray-slot to decode.
     * @return String representation
     */
    public static String decodeTraySlot(TraySlot traySlot) {
        return EventUtil.decodeTraySlot(traySlot);
    }

    /**
     * Return a string representation of the tray.
     *
     * @param tray     Tray to decode.
     * */
    public static String decodeTray(int tray) {
        return EventUtil.decodeTray(tray);
    }

    /**
     * Return the string representation of the sequence number.
     *
     * @param event     MelEntry to decode.
     * */
    public static String getSequenceNumber(MelEntry event) {
        return EventUtil.getSequenceNumber(event);
    }

    public static String getEventType(MelEntry event) {
        return EventUtil.getEventType(event);
    }

    public static String getEventCategory(MelEntry event) {
        return EventUtil.getEventCategory(event);
    }

    public static String getEventSourceController(MelEntry event) {
        return EventUtil.getEventSourceController(event);
    }

    // Print the details of the MelEntry, including its raw data.
    public static void print(MelEntry event, PrintWriter ps) {
        // Field order here is date before sequence number, and it includes priority, which the
        // detail pane does not show.
        java.util.Date date = EventDecoder.getDate(event);
        ps.print(com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_DATE_TIME"));
        ps.print(date);
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_SEQ_NUM"));
        ps.print(EventDecoder.getSequenceNumber(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_EVENT_TYPE"));
        ps.print(EventDecoder.getEventType(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_CATEGORY"));
        ps.print(EventDecoder.getEventCategory(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_PRIORITY"));
        ps.print(EventDecoder.getEventPriority(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_DESCRIPTION"));
        ps.print(EventDecoder.getDescription(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_ASC_ASCQ"));
        ps.print(EventDecoder.getAscAscq(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_COMP_TYPE"));
        ps.print(EventDecoder.getComponentType(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_COMP_LOCATION"));
        ps.print(EventDecoder.getComponentLocation(event));
        ps.print(m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_CONTROLLER"));
        ps.print(EventDecoder.getEventSourceController(event));
        ps.print(m_NewLine + m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_RAW_DATA") + m_NewLine);
        ps.println(EventDecoder.getRawData(event));
        // Two blank lines separate entries when several are printed to the same writer.
        ps.println();
        ps.println();
    }

    // Describe the contents of the MelEntry as text.
    public static String toString(MelEntry event) {
        // Lists the sequence number first and then the date, the reverse of print.
        String str = "";
        java.util.Date date = EventDecoder.getDate(event);

        str += com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_SEQ_NUM");
        str += EventDecoder.getSequenceNumber(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_DATE_TIME");
        str += date;
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_EVENT_TYPE");
        str += EventDecoder.getEventType(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_CATEGORY");
        str += EventDecoder.getEventCategory(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_PRIORITY");
        str += EventDecoder.getEventPriority(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_DESCRIPTION");
        str += EventDecoder.getDescription(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_ASC_ASCQ");
        str += EventDecoder.getAscAscq(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_COMP_TYPE");
        str += EventDecoder.getComponentType(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_COMP_LOCATION");
        str += EventDecoder.getComponentLocation(event);
        str += m_NewLine + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_CONTROLLER");
        str += EventDecoder.getEventSourceController(event);
        str += m_NewLine + m_NewLine +
            com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_RAW_DATA") + m_NewLine;

        return str;
    }

}
