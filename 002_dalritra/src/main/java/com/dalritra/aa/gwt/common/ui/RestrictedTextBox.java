/*
 * Text boxes that block disallowed characters as they are typed and can check their whole text on
 * request. The base class installs a key-press handler that asks the subclass's validateChar about
 * each typed character and cancels the key when it is rejected. validateContent is a separate
 * full-text check that callers must invoke themselves. The subclasses accept integers within a
 * range, decimals, short labels, host names or IPv4-style strings, and hex strings, most with a
 * maximum length.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.ui.TextBox;

public abstract class RestrictedTextBox extends TextBox implements InputValidation {

	public RestrictedTextBox(Element element) {
		super(element);

		// Both constructors call init, so every box gets the key filter whichever way it is built.
		init();
	}

	public RestrictedTextBox() {
		init();
	}

	private void init() {
		addKeyPressHandler(new com.google.gwt.event.dom.client.KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				String agent = getUserAgent();
				// Filtering runs only when the lower-cased user agent lacks "firefox"; in browsers
				// that report it, any character can be typed and only validateContent checks the
				// text.
				if (agent.indexOf("firefox") == -1) {
					NativeEvent nativeEvent = event.getNativeEvent();
					nativeEvent.getKeyCode();

					char keyCode = event.getCharCode();
					int keyNum = keyCode;

					// These characters pass the filter whatever validateChar says; an
					// IntegerTextBox cancels 'a' but lets '.' or '$' through.
					boolean cntrlKey =
							((keyCode == '.') || (keyCode == '$') || (keyCode == '#')
									|| (keyCode == '%') || (keyCode == '&') || (keyCode == '\'') || (keyCode == '('));
					boolean validateChar = validateChar(keyCode);
					if ((!validateChar) && (!cntrlKey)) {
						TextBox src = (TextBox) event.getSource();
						src.cancelKey();
					}
				}
			}
		});
	}

	/**
	 * Lower-cases navigator.userAgent so the "firefox" test is case-insensitive.
	 */
	public static native String getUserAgent() /*-{
		return navigator.userAgent.toLowerCase();
	}-*/;

	protected abstract boolean validateChar(char c);

	abstract public boolean validateContent();

	public static class IntegerTextBox extends RestrictedTextBox {

		/**
		 * Inclusive bounds, defaulting to the full int range.
		 */
		private int low = Integer.MIN_VALUE;
		private int high = Integer.MAX_VALUE;

		public IntegerTextBox() {

		}

		public IntegerTextBox(int low, int high) {
			this.low = low;
			this.high = high;
		}

		public IntegerTextBox(Element element) {
			super(element);
		}

		@Override
		protected boolean validateChar(char c) {
			return Character.isDigit(c);
		}

		@Override
		public boolean validateContent() {
			String s = getText();
			boolean ret;
			try {
				// parseInt throws on empty text, non-digits or values outside int range, and all
				// of these give false. With low 1 and high 10, "007" parses to 7 and passes, while
				// "11" fails.
				int n = Integer.parseInt(s);
				ret = (n >= low) && (n <= high);
			} catch (Throwable t) {
				ret = false;
			}
			return ret;
		}

		public int getHigh() {
			return high;
		}

		public void setHigh(int high) {
			this.high = high;
		}

		public int getLow() {
			return low;
		}

		public void setLow(int low) {
			this.low = low;
		}
	}

	public static class RealTextBox extends RestrictedTextBox {

		public RealTextBox() {
		}

		public RealTextBox(Element element) {
			super(element);
		}

		@Override
		protected boolean validateChar(char c) {
			// The dot is accepted on every keystroke, so "1.2.3" can be typed; validateContent
			// then rejects it because parseDouble fails.
			boolean ret = Character.isDigit(c) || (c == '.');
			return ret;
		}

		public boolean validateContent() {
			String s = getText();
			boolean ret;
			try {
				Double.parseDouble(s);
				ret = true;
			} catch (Throwable t) {
				ret = false;
			}

			return ret;
		}
	}

	public static class UserLabelTextBox extends RestrictedTextBox {

		public UserLabelTextBox() {
			setMaxLength(30);
		}

		public UserLabelTextBox(Element element) {
			super(element);

			setMaxLength(30);
		}

		protected boolean validateChar(char c) {
			boolean ret =
					Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '#';
			return ret;
		}

		public boolean validateContent() {
			boolean ret = false;
			String s = getText();
			// ret starts false and the loop never runs on empty text, so an empty box fails. For
			// "ab#1" every character passes and the result is true.
			for (int i = 0; i < s.length(); i++) {
				ret = validateChar(s.charAt(i));
				if (!ret)
					break;
			}

			return ret;
		}



	}
	
	public static class DnsHostNameOrIP4TextBox extends RestrictedTextBox {

		public DnsHostNameOrIP4TextBox() {
			setMaxLength(30);
		}
		
		public DnsHostNameOrIP4TextBox(String id) {
			// Sets the DOM id, which is the id ResourceUtils builds its lookup keys from.
			getElement().setId(id);
			
			setMaxLength(30);
		}

		public DnsHostNameOrIP4TextBox(Element element) {
			super(element);

			setMaxLength(30);
		}

		protected boolean validateChar(char c) {
			boolean ret =Character.isLetterOrDigit(c) || c == '.' || c == '-';
			return ret;
		}

		public boolean validateContent() {
			boolean ret = false;
			String s = getText();
			// Only the characters are checked, not their structure, so "a..b" or "999.1" pass.
			for (int i = 0; i < s.length(); i++) {
				ret = validateChar(s.charAt(i));
				if (!ret)
					break;
			}

			return ret;
		}



	}
	
	public static class HexTextBox extends RestrictedTextBox {

		public HexTextBox() {
			setMaxLength(16);
		}
		
		public HexTextBox(int length) {
			setMaxLength(length);
		}

		public HexTextBox(Element element) {
			super(element);

			setMaxLength(16);
		}
		
		public HexTextBox(Element element, int length) {
			super(element);

			setMaxLength(length);
		}

		protected boolean validateChar(char c) {
			// Both upper- and lower-case hex letters are accepted; the length limit is 16 unless a
			// length is passed.
			boolean ret =Character.isDigit(c) || ((c >= 'a') && (c <= 'f')) || 
					((c >= 'A') && (c <= 'F'));
			return ret;
		}

		public boolean validateContent() {
			boolean ret = false;
			String s = getText();
			for (int i = 0; i < s.length(); i++) {
				ret = validateChar(s.charAt(i));
				if (!ret)
					break;
			}

			return ret;
		}



	}

}
