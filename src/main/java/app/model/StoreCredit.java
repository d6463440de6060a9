/*
 * Represents one store credit history entry in one of two shapes and parses a list of them from
 * JSON. The nine-string constructor fills the customer credit fields, and the three-string
 * constructor fills code, amounts and discountCodeID. parseHistoryList chooses between them using
 * two static flags on AppConfig, checked in order. Fields the chosen shape does not use stay null,
 * except discountCodeID and code, which default to empty strings.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCredit {
    /**
     * Dates and amounts are all held as the strings read from JSON; nothing here parses them into
     * numbers or dates.
     */
    private String customerId;
    private String credits;
    private String usedCredits;
    private String creditFrom;
    private String expiryDate;
    private String createdAt;
    private String updatedAt;
    private String deletedAt;
    private String commentText;
    private String amounts;
    private String discountCodeID = "";
    private String code = "";

    public StoreCredit(String customerId, String credits, String usedCredits, String creditFrom, String expiryDate, String createdAt, String updatedAt, String deletedAt, String commentText) {
        this.customerId = customerId;
        this.credits = credits;
        this.usedCredits = usedCredits;
        this.creditFrom = creditFrom;
        this.expiryDate = expiryDate;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deletedAt = deletedAt;
        this.commentText = commentText;
    }

    /**
     * Fills only code, amounts and discountCodeID; the customer and date fields stay null.
     */
    public StoreCredit(String code , String amount , String discountCodeID){
        this.code = code;
        this.amounts = amount;
        this.discountCodeID = discountCodeID;
    }

    /**
     * Returns a new list, which is empty when obj has no history key or when neither flag is on.
     * Each entry is parsed in its own try, so one bad entry is skipped and the rest still load.
     * For example, a history of three entries where the second lacks a required key gives a list
     * of two, in their JSON order.
     */
    public static List<StoreCredit> parseHistoryList(JSONObject obj) {
        List<StoreCredit> tempList = new ArrayList<>();
        try {
            // With no history key the loop is skipped and the empty list is returned. A history
            // value that is not an array throws JSONException, which is caught below and again
            // gives the empty list.
            if (obj.has("history")) {
                JSONArray rewardHistoryJSONArray = obj.getJSONArray("history");
                for (int i = 0; i < rewardHistoryJSONArray.length(); i++) {
                    try {
                        String customerId = "";
                        String credits = "";
                        String usedCredits = "";
                        String creditFrom = "";
                        String expiryDate = "";
                        String createdAt = "";
                        String updatedAt = "";
                        String deletedAt = "";
                        String commentText = "";
                        // When both flags are on, this branch wins and the other is not used. All
                        // nine keys must be present, because getString throws on a missing key and
                        // the entry is then dropped before it is added.
                        if (AppConfig.flitsEnabled) {
                            customerId = rewardHistoryJSONArray.getJSONObject(i).getString("customer_id");
                            credits = rewardHistoryJSONArray.getJSONObject(i).getString("credits");
                            usedCredits = rewardHistoryJSONArray.getJSONObject(i).getString("used_credits");
                            creditFrom = rewardHistoryJSONArray.getJSONObject(i).getString("credit_from");
                            expiryDate = rewardHistoryJSONArray.getJSONObject(i).getString("expiry_date");
                            createdAt = rewardHistoryJSONArray.getJSONObject(i).getString("created_at");
                            updatedAt = rewardHistoryJSONArray.getJSONObject(i).getString("updated_at");
                            deletedAt = rewardHistoryJSONArray.getJSONObject(i).getString("deleted_at");
                            commentText = rewardHistoryJSONArray.getJSONObject(i).getString("comment");
                            StoreCredit convertedPrice = new StoreCredit(customerId, credits, usedCredits, creditFrom, expiryDate, createdAt, updatedAt, deletedAt, commentText);
                            tempList.add(convertedPrice);
                        }else if (AppConfig.rewardifyFlagEnabled){

                            // Reads code, amount and shopifyId, storing amount as amounts and
                            // shopifyId as discountCodeID.
                            String code = rewardHistoryJSONArray.getJSONObject(i).getString("code");
                            String amount = rewardHistoryJSONArray.getJSONObject(i).getString("amount");
                            String discountCodeID = rewardHistoryJSONArray.getJSONObject(i).getString("shopifyId");
                            tempList.add(new StoreCredit(code, amount, discountCodeID));
                        }

                    } catch (Exception e) {
                        // Catches any exception, so a failing entry is dropped while the loop
                        // carries on with the next index.
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException jE) {
            jE.printStackTrace();
        }
        return tempList;
    }

    public String getAmounts() {
        return amounts;
    }

    public String getCode() {
        return code;
    }

    public String getCommentText() {
        return commentText;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreditFrom() {
        return creditFrom;
    }

    public String getCredits() {
        return credits;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getDiscountCodeID() {
        return discountCodeID;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getUsedCredits() {
        return usedCredits;
    }

    public void setAmounts(String amounts) {
        this.amounts = amounts;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreditFrom(String creditFrom) {
        this.creditFrom = creditFrom;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setDiscountCodeID(String discountCodeID) {
        this.discountCodeID = discountCodeID;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUsedCredits(String usedCredits) {
        this.usedCredits = usedCredits;
    }
}
