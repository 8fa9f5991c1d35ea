/*
 * Link widths an InfiniBand port reports as current or supported, plus unknown.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public enum IBLinkWidth {
	oneX, fourX, eightX, twelveX, unknown;
}
