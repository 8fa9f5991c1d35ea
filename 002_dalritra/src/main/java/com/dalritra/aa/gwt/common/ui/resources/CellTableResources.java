/*
 * GWT resource bundle that gives cell tables their styles from CellTable.css.
 */
package com.dalritra.aa.gwt.common.ui.resources;

import com.google.gwt.user.cellview.client.CellTable;

public interface CellTableResources extends CellTable.Resources {
        
    /**
     * The path is resolved relative to this interface's package.
     */
    @Source("CellTable.css")
    CellTableStyle cellTableStyle();
    
    interface CellTableStyle extends CellTable.Style {}
}
