/*
 * Supplies a CellTree resource bundle whose style is read from CellTree.css instead of the default
 * stylesheet.
 */
package com.dalritra.aa.arraymgt.client.resources;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.CellTree;

public interface CellTreeResources extends CellTree.Resources {
	@ClientBundle.Source("CellTree.css")
	CellTree.Style cellTreeStyle();
}
