/*
 * Renders one MEL event into a Swing text pane as pairs of headers and values. The constructor
 * builds a StyleContext, adds three styles, installs a new DefaultStyledDocument on that context
 * in the pane and keeps the document's start and end Positions. Each display call empties the
 * document, then writes either a prompt (for a null event) or header strings from Resource, each
 * followed by the matching EventDecoder value. Headers are bold, values plain in the same family
 * and size, and raw data uses its own style.
 */
package com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel;

import zaltevo.versioned.symbol.MelEntry;

import java.util.Date;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Position;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

class DetailManager {
    private static final int FONT_SIZE = 12;
    private static final String m_DataStyleName = "data items";
    private static final String m_HeaderStyleName = "headers";
    private static final String m_RawDataStyleName = "raw data";
    private Style m_DataItemStyle;
    private EventDecoder m_Decoder;
    private JTextPane m_DetailArea;
    private DefaultStyledDocument m_Doc;
    /**
     * Tracks the end of the document as text grows. Its offset minus 1 is the index just before
     * the document's final implicit newline, so inserting there appends.
     */
    private Position m_EndPos;
    private Style m_HeaderStyle;
    private Style m_RawDataStyle;
    /**
     * Stays at offset 0 and marks where clearing starts.
     */
    private Position m_StartPos;
    private StyleContext m_StyleContext;

    public DetailManager(EventDecoder decoder, JTextPane displayArea) {
        m_Decoder = decoder;
        m_DetailArea = displayArea;
        m_StyleContext = new StyleContext();
        loadStyles();
        // The styles were added to m_StyleContext first, so they exist by the time this document
        // and display use them.
        m_Doc = new DefaultStyledDocument(m_StyleContext);
        // Replaces whatever document the pane had, so only this class's text is shown.
        displayArea.setStyledDocument(m_Doc);
        m_StartPos = m_Doc.getStartPosition();
        m_EndPos = m_Doc.getEndPosition();
    }

    public void loadStyles() {
        // The header style carries the dialog font family from Resource, size 12 and bold.
        m_HeaderStyle = m_StyleContext.addStyle("headers", null);
        StyleConstants.setFontFamily(m_HeaderStyle, com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getGlobalString("FONT_FAMILY_NAME_DIALOG"));
        StyleConstants.setFontSize(m_HeaderStyle, 12);
        StyleConstants.setBold(m_HeaderStyle, true);
        // Child of the header style, so it inherits family and size and only turns bold off.
        m_DataItemStyle = m_StyleContext.addStyle("data items", m_HeaderStyle);
        StyleConstants.setBold(m_DataItemStyle, false);
        // Has no parent, so it takes size 12 but not the header's font family.
        m_RawDataStyle = m_StyleContext.addStyle("raw data", null);
        StyleConstants.setFontSize(m_RawDataStyle, 12);
    }

    public void display(MelEntry event) {
        // If an insert throws BadLocationException, the method returns with the text inserted so
        // far.
        try {
            // The document always holds its trailing newline, so its text length is end offset
            // minus 1. After "abc" the end offset is 4 and three characters are removed from
            // offset 0.
            if (m_StartPos.getOffset() != m_EndPos.getOffset() - 1) {
                m_Doc.remove(m_StartPos.getOffset(),
                        m_EndPos.getOffset() - 1);
            }
            // A null event shows only the prompt text, in the data item style.
            if (event == null) {
                m_Doc.insertString(0,
                        com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_DISPLAY_SELECT_ONE"),
                        m_DataItemStyle);

            } else { // we have an event to display
                com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.EventDecoder decoder = this.m_Decoder;
                // getDate treats the event timestamp as seconds and multiplies it by 1000 for
                // Date.
                java.util.Date date = EventDecoder.getDate(event);
                // header in the bold header style
                m_Doc.insertString(0,
                        com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_DATE_TIME"),
                        m_HeaderStyle);
                // value in the plain data item style
                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        date.toString(),
                        m_DataItemStyle);
                // The first header goes in at offset 0 because the document is empty after
                // clearing; each later header starts with "\n" so every pair begins on its own
                // line.
                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_SEQ_NUM"),
                        m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getSequenceNumber(event), m_DataItemStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_EVENT_TYPE"), m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getEventType(event), m_DataItemStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_DESCRIPTION"), m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getDescription(event), m_DataItemStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_ASC_ASCQ"),
                        m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getAscAscq(event), m_DataItemStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_CATEGORY"),
                        m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getEventCategory(event), m_DataItemStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_COMP_TYPE"),
                        m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getComponentType(event), m_DataItemStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_COMP_LOCATION"),
                        m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getComponentLocation(event), m_DataItemStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_CONTROLLER"),
                        m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getEventSourceController(event), m_DataItemStyle);

                // Raw data is set off by a blank line before its header and a newline after it.
                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        "\n\n" + com.dalritra.devicemgtimpl.protocolhelpers.symbol.mel.Resource.getString("EV_DETAIL_HEADER_RAW_DATA") + "\n", m_HeaderStyle);

                m_Doc.insertString(m_EndPos.getOffset() - 1,
                        EventDecoder.getRawData(event),
                        m_RawDataStyle);

                // Moves the caret back to the start once all the text has been appended.
                m_DetailArea.setCaretPosition(0);
            }
        } catch (BadLocationException exception) {
        }
    }
}
