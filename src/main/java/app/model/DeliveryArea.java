/*
 * Pairs an area name with a zipcode, both starting empty.
 */
package app.model;

public class DeliveryArea {

    public String name = "";
    public String zipcode = "";
}
