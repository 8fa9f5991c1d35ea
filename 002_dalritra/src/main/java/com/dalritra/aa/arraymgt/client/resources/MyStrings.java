/*
 * Declares the client's localized text as a GWT Messages interface. GWT.create generates the
 * implementation, which looks up each method's text by the method name in the message properties
 * files, so each method needs a matching entry there.
 */
package com.dalritra.aa.arraymgt.client.resources;

import com.google.gwt.i18n.client.Messages;

public interface MyStrings extends Messages {
	String bannerTitle();

	String commandBoxTitle();

	String rootFolderTitle();

	/**
	 * The folder name is substituted into placeholder {0} of the title text.
	 */
	String specificFolderTitle(String folderName);

	String arrayInfoTitle();

	String addDeviceDialogTitle();
	
	String addInbandDeviceDialogTitle();

	String addFolderDialogTitle();

	/**
	 * The name of the object being moved fills placeholder {0}.
	 */
	String moveDialogTitle(String objectName);

	String removeDeviceDialogTitle();

	String removeFolderDialogTitle();

	/**
	 * Edit Dialog title.
	 *
	 * @param deviceName
	 *            the name of the device being edited
	 */
	String editDeviceDialogTitle(String deviceName);

	/**
	 * Edit Dialog title.
	 */
	String editFolderDialogTitle();

	String rootNodeName();

	String addDeviceCommand();
	
	String addInbandDeviceCommand();

	String addFolderCommand();

	String editCommand();

	/**
	 * Move command text.
	 */
	String moveCommand();

	String removeCommand();

	String refreshCommand();

	String storageArray();

	String storageArrays();

	String array();

	String arrays();

	String addDeviceAction();

	String addInbandDeviceAction();

	String addFolderAction();

	String editDeviceAction();

	String editFolderAction();

	/**
	 * The unreachable address fills placeholder {0} of the error text.
	 */
	String errorUnableToConnect(String address);

	/**
	 * The cause text fills placeholder {0}.
	 */
	String errorDuringAdd(String cause);

}
