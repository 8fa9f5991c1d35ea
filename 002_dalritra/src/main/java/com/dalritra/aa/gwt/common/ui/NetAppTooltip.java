/*
 * Attaches a hover tooltip to a focusable widget or panel by registering one object as that
 * control's mouse-over, mouse-move and mouse-out handler. Each mouse-over builds a new popup at
 * the pointer position plus an offset and shows it. Mouse moves drag the popup along with the
 * pointer, and mouse-out hides it. The popup also hides itself when its timer fires, or on a click
 * outside it. Text and delay are fixed when the tooltip is attached; offsets and style can be
 * changed later and apply from the next event.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.FocusWidget;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.PopupPanel;

public class NetAppTooltip implements MouseOverHandler, MouseMoveHandler, MouseOutHandler {
	private static final String DEFAULT_TOOLTIP_STYLE = "VCenter-TooltipPopup";
	/**
	 * With the default offsets the popup sits 8 px right of and 12 px above the pointer; a pointer
	 * at client (100, 50) puts the popup's corner at (108, 38).
	 */
	private static final int DEFAULT_OFFSET_X = 8;
	private static final int DEFAULT_OFFSET_Y = -12;
	/**
	 * Milliseconds, since Timer.schedule takes its delay in milliseconds.
	 */
	private static final int DEFAULT_DELAY = 2000;

	/**
	 * Every shorter overload ends here with defaults filled in. Building the object already wires
	 * the handlers, so the tooltip works even if the caller ignores the result; keep it to change
	 * offsets or call remove().
	 */
	public static NetAppTooltip addToolTip(
			FocusWidget widget, String text, int delay, String styleName) {
		NetAppTooltip tip = new NetAppTooltip(widget, text, delay, styleName);
		return tip;
	}

	public static NetAppTooltip addToolTip(FocusWidget widget, String text, int delay) {
		return addToolTip(widget, text, delay, DEFAULT_TOOLTIP_STYLE);
	}

	public static NetAppTooltip addToolTip(FocusWidget widget, String text, String styleName) {
		return addToolTip(widget, text, DEFAULT_DELAY, styleName);
	}

	public static NetAppTooltip addToolTip(FocusWidget widget, String text) {
		return addToolTip(widget, text, DEFAULT_DELAY, DEFAULT_TOOLTIP_STYLE);
	}

	public static NetAppTooltip addToolTip(
			FocusPanel panel, String text, int delay, String styleName) {
		NetAppTooltip tip = new NetAppTooltip(panel, text, delay, styleName);
		return tip;
	}

	public static NetAppTooltip addToolTip(FocusPanel panel, String text, int delay) {
		return addToolTip(panel, text, delay, DEFAULT_TOOLTIP_STYLE);
	}

	public static NetAppTooltip addToolTip(FocusPanel panel, String text, String styleName) {
		return addToolTip(panel, text, DEFAULT_DELAY, styleName);
	}

	public static NetAppTooltip addToolTip(FocusPanel panel, String text) {
		return addToolTip(panel, text, DEFAULT_DELAY, DEFAULT_TOOLTIP_STYLE);
	}

	/**
	 * Popup showing the text as HTML; passing true to PopupPanel makes it auto-hide when the user
	 * clicks outside it.
	 */
	private static class Tooltip extends PopupPanel {
		private int delay;

		public Tooltip(int left, int top, String text, int delay, String styleName) {
			super(true);

			this.delay = delay;

			HTML contents = new HTML(text);
			add(contents);

			setPopupPosition(left, top);
			setStyleName(styleName);
		}

		@Override
		public void show() {
			super.show();

			// Each show starts its own one-shot timer, so the popup disappears delay ms after
			// appearing even while the pointer is still over the control.
			Timer t = new Timer() {
				public void run() {
					Tooltip.this.hide();
				}
			};
			t.schedule(delay);
		}
	}

	private int offsetX = DEFAULT_OFFSET_X, offsetY = DEFAULT_OFFSET_Y;
	/**
	 * Latest popup built by onMouseOver; it is null until the first mouse-over, which is why every
	 * handler checks it first.
	 */
	private Tooltip tooltip;

	private String text, styleName;

	private int delay;
	HandlerRegistration mouseOverHndlr, mouseMoveHndlr, mouseOutHndlr;

	private NetAppTooltip(FocusWidget widget, String text, int delay) {
		this(widget, text, delay, DEFAULT_TOOLTIP_STYLE);
	}

	private NetAppTooltip(FocusWidget widget, String text, int delay, String styleName) {
		this.text = text;
		this.delay = delay;
		this.styleName = styleName;

		// The registrations are kept so remove() can detach exactly these three handlers later.
		this.mouseOverHndlr = widget.addMouseOverHandler(this);
		this.mouseMoveHndlr = widget.addMouseMoveHandler(this);
		this.mouseOutHndlr = widget.addMouseOutHandler(this);
	}

	private NetAppTooltip(FocusPanel panel, String text, int delay) {
		this(panel, text, delay, DEFAULT_TOOLTIP_STYLE);
	}

	private NetAppTooltip(FocusPanel panel, String text, int delay, String styleName) {
		this.text = text;
		this.delay = delay;
		this.styleName = styleName;

		this.mouseOverHndlr = panel.addMouseOverHandler(this);
		this.mouseMoveHndlr = panel.addMouseMoveHandler(this);
		this.mouseOutHndlr = panel.addMouseOutHandler(this);
	}

	public void onMouseOver(MouseOverEvent event) {
		// The old popup is hidden before its reference is overwritten; otherwise it would stay on
		// screen with nothing left to hide it but its timer.
		if (tooltip != null) {
			tooltip.hide();
		}

		// Position is computed from the event's client coordinates plus the current offsets, so a
		// setOffsetX or setOffsetY call takes effect on the next mouse-over.
		tooltip =
				new Tooltip(event.getClientX() + offsetX, event.getClientY() + offsetY, text, delay,
						styleName);
		tooltip.show();
	}

	public void onMouseMove(MouseMoveEvent event) {
		if (tooltip != null) {
			// Only moves the popup; one already hidden by mouse-out or its timer is not shown
			// again by this.
			tooltip.setPopupPosition(event.getClientX() + offsetX, event.getClientY() + offsetY);
		}

	}

	public void onMouseOut(MouseOutEvent event) {
		if (tooltip != null) {
			tooltip.hide();
		}
	}

	public String getStyleName() {
		return styleName;
	}

	/**
	 * Only popups built by later mouse-overs use the new style; the popup on screen keeps its old
	 * one.
	 */
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Each registration is nulled after removal, so calling remove() twice does nothing. Only the
	 * handlers are detached; a popup already showing is left to its timer or auto-hide.
	 */
	public void remove() {
		if (mouseOverHndlr != null) {
			mouseOverHndlr.removeHandler();
			mouseOverHndlr = null;
		}

		if (mouseOutHndlr != null) {
			mouseOutHndlr.removeHandler();
			mouseOutHndlr = null;
		}

		if (mouseMoveHndlr != null) {
			mouseMoveHndlr.removeHandler();
			mouseMoveHndlr = null;
		}
	}

}
