/*
 * Holds a customer's profile, addresses and order history, and keeps one process-wide signed-in
 * customer in a static field. Login builds a new Customer from a JSON response, and registration
 * adds an id to a Customer the caller has already filled. Each sets currentUser only if its
 * required fields parse. Logout clears the field, so getCurrentUser returns null until login,
 * register or setCurrentUser runs again.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer {
    public String name = "";
    public String id = "";
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String imageUrl = "";
    public String initial = "";
    public String phoneNumber = "";
    public String appid = "";
    public String password = "";
    public String accessToken = "";
    public float currentRewardPoints = 0f;
    public List<String> tags = new ArrayList<>();
    //User Address
    public List<Address> addressList;
    //save order history
    public List<Order> orders;

    public Address defaultAddress = null;

    public static Customer currentUser;

    /**
     * Both lists are created here so callers can add to them without null checks; defaultAddress
     * stays null until login sets it.
     */
    public Customer() {
        addressList = new ArrayList<>();
        orders = new ArrayList<>();

    }

    public static Customer getCurrentUser() {
        return currentUser;
    }

    public static void initCurrentUser() {
        currentUser = new Customer();
    }

    /**
     * getString and getJSONArray throw if email, first_name, last_name, user_id or address is
     * missing. The outer catch only prints the trace, so currentUser keeps its previous value.
     */
    public static void initCurrentUserForLogin(JSONObject object) {
        try {

            Customer customer = new Customer();
            customer.email = object.getString("email");
            customer.firstName = object.getString("first_name");
            customer.lastName = object.getString("last_name");
            // For example, "Ann" and "Lee" give the name "Ann Lee".
            customer.name = customer.firstName + " " + customer.lastName;
            customer.id = object.getString("user_id");

            JSONArray addressArrray = object.getJSONArray("address");
            for (int i = 0; i < addressArrray.length(); i++) {
                // optString gives an empty string for a missing key. If reading entry i throws,
                // the partly filled Address is still added, so the list keeps one element per
                // array entry.
                Address address = null;
                try {
                    address = new Address();
                    address.setAddress1(addressArrray.getJSONObject(i).optString("address1"));
                    address.setAddress2(addressArrray.getJSONObject(i).optString("address2"));
                    address.setAddressID(addressArrray.getJSONObject(i).optString("address_id"));
                    address.setPhone(addressArrray.getJSONObject(i).optString("phone"));
                    address.setCity(addressArrray.getJSONObject(i).optString("city"));
                    address.setCountry(addressArrray.getJSONObject(i).optString("country"));
                    address.setZipcode(addressArrray.getJSONObject(i).optString("zip"));
                    address.setState(addressArrray.getJSONObject(i).optString("state"));
                    address.setFirstName(customer.firstName);
                    address.setLastName(customer.lastName);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                customer.addressList.add(address);
            }
            // The first address becomes the default. An empty array leaves defaultAddress null.
            if (customer.addressList.size() > 0) {
                customer.defaultAddress = customer.addressList.get(0);
            }
            currentUser = customer;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only user_id is read here; every other field comes from the caller's customer. A missing
     * user_id leaves currentUser unchanged.
     */
    public static void initCurrentUserForRegister(JSONObject data, Customer customer) {
        try {
            customer.id = data.getString("user_id");
            currentUser = customer;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logoutUser() {
        currentUser = null;
    }

    public static void setCurrentUser(Customer customer) {
        currentUser = customer;

    }

}
