/*
 * Builds an ImageTextButton from an Image, an image URL or an ImageResource, whose URL is passed
 * on along with the text.
 */
package com.dalritra.aa.gwt.common.ui;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Image;

public class CommandAnchor extends ImageTextButton {

	public CommandAnchor(Image image, String text) {
		super(image, text);
	}
	
	public CommandAnchor(String imgURL, String text) {
		super(imgURL, text);
	}
	
	public CommandAnchor(ImageResource res, String text) {
		super(res.getURL(), text);
	}
}
