/*
 * A JAXB-bound mappable object whose three-argument constructor passes the id to the superclass,
 * then sets wwn and name.
 */
package com.dalritra.devicemgt.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class AccessVolume extends MappableObject {

    public AccessVolume(){
        super();
    }
    public AccessVolume(String id, String wwn, String name){
        super(id);
        setWwn(wwn);
        setName(name);
    }

}
