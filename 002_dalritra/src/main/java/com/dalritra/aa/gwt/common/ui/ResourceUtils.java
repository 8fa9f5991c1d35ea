/*
 * Fills in widget text, instruction text, access keys and aria-labelledby attributes from a
 * ConstantsWithLookup bundle. Each value is looked up under the widget's id plus a fixed suffix.
 * The populate methods walk a table's cells or a panel's children and hand each widget to
 * handleWidget, which picks what to set from the widget's type. A missing entry comes back as null
 * and leaves that property of the widget unchanged.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.i18n.client.ConstantsWithLookup;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.ComplexPanel;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

public class ResourceUtils {
	ConstantsWithLookup resources;

	/**
	 * For a widget with id "save" the keys are "save_text", "save_instruction", "save_accesskey"
	 * and "save_labelid".
	 */
	public static final String LABEL_SUFFIX = "_text";
	public static final String INST_SUFFIX = "_instruction";
	public static final String ACCESSKEY_SUFFIX = "_accesskey";
	public static final String LABELID_SUFFIX = "_labelid";

	public ResourceUtils(ConstantsWithLookup resources) {
		this.resources = resources;
	}

	/**
	 * Any failure of the lookup, including a key absent from the bundle, is caught and turned into
	 * null, so callers treat null as "no entry".
	 */
	public String getText(String id) {
		String ret;
		try {
			ret = resources.getString(id);
		} catch (Throwable t) {
			ret = null;
		}

		return ret;
	}

	public void recursivePopulateText(HTMLTable table) {
		// iterate over the entire HTML Table
		int rowCount = table.getRowCount();

		for (int i = 0; i < rowCount; i++) {

			// get the number of columns in the current row
			int colCount = table.getCellCount(i);

			for (int j = 0; j < colCount; j++) {
				// get the widget at precise cell
				Widget widget = table.getWidget(i, j);

				// Empty cells give null and are skipped.
				if (widget != null) {
					handleWidget(widget);

					// Java picks overloads by static type, so this call binds to the Widget
					// overload even when the cell holds a table or panel.
					recursivePopulateText(widget);
				}
			}
		}
	}

	public void recursivePopulateText(ComplexPanel panel) {
		// iterate over the entire HTML Flow
		int count = panel.getWidgetCount();
		for (int i = 0; i < count; i++) {
			Widget widget = panel.getWidget(i);

			handleWidget(widget);

			recursivePopulateText(widget);
		}
	}

	public void recursivePopulateText(Widget w) {

	}

	private void handleWidget(Widget w) {
		// Branch order decides the handling: FormLabel is tested before FocusWidget and Label, and
		// a widget gets only the first branch it matches.
		if (w instanceof FormLabel) {
			FormLabel label = (FormLabel) w;

			String resId = label.getId() + LABEL_SUFFIX;
			String labelText = getText(resId);
			if (labelText != null) {

				// The label text also becomes the instruction text, which an "_instruction" entry
				// then replaces if present.
				label.setText(labelText);
				label.setInstructionText(labelText);
			}

			resId = label.getId() + INST_SUFFIX;
			String instText = getText(resId);
			if (instText != null) {
				label.setInstructionText(instText);
			}
		} else if (w instanceof FocusWidget) {
			FocusWidget fw = (FocusWidget) w;
			String elemId = w.getElement().getId();

			String resId = elemId + ACCESSKEY_SUFFIX;
			String hotkey = getText(resId);
			// Only the first character is used and empty entries are skipped; an entry "Save" sets
			// the access key to 'S'.
			if (hotkey != null && hotkey.length() > 0) {
				fw.setAccessKey(hotkey.charAt(0));
			}

			resId = elemId + LABELID_SUFFIX;
			String labelBy = getText(resId);
			if (labelBy != null) {
				fw.getElement().setAttribute("aria-labelledby", labelBy);
			}

			// The ButtonBase and Anchor checks are separate ifs that run after the access key and
			// labelling steps.
			if (w instanceof ButtonBase) {
				String text = getText(elemId + LABEL_SUFFIX);
				if (text != null) {
					((ButtonBase) w).setText(text);
				}
			}

			if (w instanceof Anchor) {
				String text = getText(elemId + LABEL_SUFFIX);
				if (text != null) {
					((Anchor) w).setText(text);
				}
			}
		} else if (w instanceof Label) {

			String elemId = w.getElement().getId();
			String text = getText(elemId + LABEL_SUFFIX);
			if (text != null) {
				((Label) w).setText(text);
			}
		}
	}
}
