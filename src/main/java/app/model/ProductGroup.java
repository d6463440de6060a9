/*
 * Groups LiveStockVariant entries under one id. getFirebaseVariants and setFirebaseVariants read
 * and write the variants list by reference, and the list stays null until set.
 */
package app.model;

import java.util.ArrayList;

public class ProductGroup {
    String id;
    ArrayList<LiveStockVariant> variants;

    public ArrayList<LiveStockVariant> getFirebaseVariants() {
        return variants;
    }

    public String getId() {
        return id;
    }

    public void setFirebaseVariants(ArrayList<LiveStockVariant> firebaseVariants) {
        this.variants = firebaseVariants;
    }

    public void setId(String id) {
        this.id = id;
    }
}
