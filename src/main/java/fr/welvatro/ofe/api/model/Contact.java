/*
 * Plain holder for the contact block of a detailed offer: company name, three address lines, two
 * phones, fax and a Place. The fields are public and mutable, and the package-private constructor
 * is called from DetailedOffer.parse.
 */
package fr.welvatro.ofe.api.model;

import java.io.Serializable;

public final class Contact implements Serializable {
	public String companyName;
	public String address1;
	public String address2;
	public String address3;
	public String phone1;
	public String phone2;
	public String fax;
	public Place place;

	Contact(String companyName, String address1, String address2, String address3, String phone1, String phone2, String fax,
			Place place){
		this.companyName = companyName;
		this.address1 = address1;
		this.address2 = address2;
		this.address3 = address3;
		this.phone1 = phone1;
		this.phone2 = phone2;
		this.fax = fax;
		this.place = place;
	}
}
