/*
 * Serializable, XML-bindable record of how an array was found: its WWN, name, URL, port, and
 * in-band and dual-path flags. port starts at -1 and both flags start at false until set. Values
 * are stored without checks.
 */
package com.dalritra.devicemgt.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DiscoveryData implements Serializable {

    String arrayWwn;
    String arrayName;
    String url;
    int port = -1;
    boolean inband = false;
    boolean dualPath = false;

    public String getArrayWwn() {
        return arrayWwn;
    }

    public void setArrayWwn(String arrayWwn) {
        this.arrayWwn = arrayWwn;
    }

    public String getArrayName() {
        return arrayName;
    }

    public void setArrayName(String arrayName) {
        this.arrayName = arrayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isInBand() {
        return inband;
    }

    public void setInband(boolean inband) {
        this.inband = inband;
    }

    /**
     * setInband and setInBand write the same field, so callers and bean binding can use either
     * spelling; the getter is isInBand.
     */
    public void setInBand(boolean inBand) {
        this.inband = inBand;
    }

    public boolean isDualPath() {
        return dualPath;
    }

    public void setDualPath(boolean dualPath) {
        this.dualPath = dualPath;
    }

}
