package app.model;

import java.util.ArrayList;

public class ProductGroup {
    String id;
    ArrayList<ProductVariant2> variants;

    public ArrayList<ProductVariant2> getFirebaseVariants() {
        return variants;
    }

    public String getId() {
        return id;
    }

    public void setFirebaseVariants(ArrayList<ProductVariant2> firebaseVariants) {
        this.variants = firebaseVariants;
    }

    public void setId(String id) {
        this.id = id;
    }
}
