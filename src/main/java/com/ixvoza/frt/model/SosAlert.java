/*
 * Holds one SOS entry as three strings, an id, a description and a phone, ordered by description.
 */
package com.ixvoza.frt.model;

public class SosAlert implements Comparable<SosAlert>{
	
	@Override
    public int compareTo(SosAlert sa) {        
        // The comparison is case-sensitive, so "Zebra" sorts before "apple" because uppercase
        // letters have lower code points; a null description on either side throws.
        return this.getSos_desc().compareTo(sa.getSos_desc());

    }
	private String phone;
	private String sos_desc;
	private String sos_id;
	
	public String getPhone() {
		return phone;
	}
	public String getSos_desc() {
		return sos_desc;
	}
	public String getSos_id() {
		return sos_id;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setSos_desc(String sos_desc) {
		this.sos_desc = sos_desc;
	}
	public void setSos_id(String sos_id) {
		this.sos_id = sos_id;
	}

	

}
