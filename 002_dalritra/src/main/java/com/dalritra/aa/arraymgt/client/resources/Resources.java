/*
 * Bundles the client's images and stylesheets into one GWT ClientBundle. GWT.create generates the
 * implementation at compile time, and INSTANCE is the shared copy the client reads. Because the
 * interface extends ClientBundleWithLookup, each resource can also be fetched by its method name
 * at runtime. Each stylesheet takes effect only after ensureInjected is called on it.
 */
package com.dalritra.aa.arraymgt.client.resources;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ClientBundleWithLookup;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;

public interface Resources extends ClientBundleWithLookup { 
	/**
	 * Created once when the interface is first used; all callers share this generated bundle.
	 */
	static final Resources INSTANCE = (Resources) GWT.create(Resources.class);
		@ClientBundle.Source("vendorLogo.png")
	ImageResource vendorLogo();
	/**
	 * Status icons come in four states, once for arrays and once for folders, so a view can pick
	 * an icon for either kind of tree node.
	 */
	@ClientBundle.Source("status_array_needsattn.png")
	ImageResource status_array_needsattn();
	@ClientBundle.Source("status_array_notsupported.png")
	ImageResource status_array_notsupported();
	@ClientBundle.Source("status_array_offline.png")
	ImageResource status_array_offline();
	@ClientBundle.Source("status_array_optimal.png")
	ImageResource status_array_optimal();
	@ClientBundle.Source("status_folder_needsattn.png")
	ImageResource status_folder_needsattn();
	@ClientBundle.Source("status_folder_notsupported.png")
	ImageResource status_folder_notsupported();
	@ClientBundle.Source("status_folder_offline.png")
	ImageResource status_folder_offline();
	@ClientBundle.Source("status_folder_optimal.png")
	ImageResource status_folder_optimal();

	@Source("add_sa.png")
	ImageResource addSa();

	@Source("folder_create.png")
	ImageResource addFolder();

	@Source("delete.png")
	ImageResource delete_icon();

	@Source("edit.png")
	ImageResource edit_icon();

	@Source("refresh_icon.png")
	ImageResource refresh_icon();

	@Source("move.png")
	ImageResource move_icon();


	/**
	 * NotStrict lets these stylesheets use class names that the interface does not declare. None
	 * are declared here, so without it the bundle would not compile.
	 */
	@CssResource.NotStrict
	@Source("ArrayMgtMain.css")
	CssResource css();
	@CssResource.NotStrict
	@Source("Branding.css")
	CssResource vendorcss();
	@CssResource.NotStrict
	@Source("GwtOverrides.css")
	CssResource gwtOverrideCss(); 
}
