/*
 * Wraps Shopify Storefront GraphQL mutations for the signed-in customer: changing the name or
 * phone, requesting a password-recovery email, and creating, updating or deleting mailing
 * addresses. It also converts returned MailingAddress objects into the app's Address model. Every
 * operation lives on the static Companion and sends its mutation through the application's shared
 * GraphClient with enqueue, so results arrive later in a handler that reports to a JsonCallback
 * where one is given. Address mutations are described by nested query-definition classes with
 * singleton field selectors. Their results go through dedicated callback classes that check
 * top-level errors, then customerUserErrors, then convert the payload. syncPhone reuses the
 * customerUpdate mutation to push the phone of the user's first saved address, prefixed with its
 * country's dial code.
 */
package com.qualaro.robin.kotlin.checkout;

import app.model.Address;
import app.data.model.User;
import app.model.Customer;

import com.jayleighs.R;

import com.shopify.buy3.GraphCallResult;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;
import com.shopify.buy3.Storefront.CustomerAddressCreatePayload;
import com.shopify.buy3.Storefront.CustomerAddressCreatePayloadQuery;
import com.shopify.buy3.Storefront.CustomerAddressCreatePayloadQueryDefinition;
import com.shopify.buy3.Storefront.CustomerAddressDeletePayload;
import com.shopify.buy3.Storefront.CustomerAddressDeletePayloadQuery;
import com.shopify.buy3.Storefront.CustomerAddressDeletePayloadQueryDefinition;
import com.shopify.buy3.Storefront.CustomerAddressUpdatePayload;
import com.shopify.buy3.Storefront.CustomerAddressUpdatePayloadQuery;
import com.shopify.buy3.Storefront.CustomerAddressUpdatePayloadQueryDefinition;
import com.shopify.buy3.Storefront.CustomerUserError;
import com.shopify.buy3.Storefront.CustomerUserErrorQuery;
import com.shopify.buy3.Storefront.CustomerUserErrorQueryDefinition;
import com.shopify.buy3.Storefront.MailingAddress;
import com.shopify.buy3.Storefront.MailingAddressConnection;
import com.shopify.buy3.Storefront.MailingAddressEdge;
import com.shopify.buy3.Storefront.MailingAddressInput;
import com.shopify.buy3.Storefront.MailingAddressQuery;
import com.shopify.buy3.Storefront.MailingAddressQueryDefinition;
import com.shopify.buy3.Storefront.Mutation;
import com.shopify.buy3.Storefront.MutationQuery;
import com.shopify.buy3.Storefront.MutationQueryDefinition;
import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds no state of its own; its only member is the Companion instance, so callers reach every
 * operation through CustomerAddressManager.Companion.
 */
public final class CustomerAddressManager {

    public static final Companion Companion = new Companion();

    /**
     * Keeps no fields between calls; each method reads the current user from the app's Customer or
     * User holder when it runs, so it acts for whichever user is signed in at that moment.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Sends a customerUpdate mutation with the given names and, if phone is non-empty, the
         * phone, then selects the customer's id, email and names plus each user error's field and
         * message. Only when the server reports no customerUserErrors are the names copied onto
         * the local current user, so a rejected update leaves local data unchanged. Every failure
         * path ends in callback.onError, with either the server's first user-error message or the
         * localized generic error string.
         */
        private final void updateCustomer(final String firstName, final String lastName, String phone, final JsonCallback<Boolean> callback) {
            try {
                // The token is captured once here for the mutation definition below; a null
                // current user throws at this point and the outer catch reports the generic error.
                final String accessToken = Customer.getCurrentUser().accessToken;
                final Storefront.CustomerUpdateInput input = new Storefront.CustomerUpdateInput()
                        .setFirstName(firstName)
                        .setLastName(lastName);
                // An empty phone, as updateName passes, leaves setPhone uncalled, so the input
                // carries only the two names.
                CharSequence phoneText = phone;
                if (phoneText.length() > 0) {
                    input.setPhone(phone);
                }

                // Storefront.mutation runs the nested define methods to build the query:
                // customerUpdate with the token and input, asking for the customer's basic fields
                // and the user errors.
                Storefront.MutationQuery mutationQuery = Storefront.mutation(new Storefront.MutationQueryDefinition() {
                    @Override
                    public final void define(Storefront.MutationQuery mutationQuery) {
                        mutationQuery.customerUpdate(accessToken, input, new Storefront.CustomerUpdatePayloadQueryDefinition() {
                            @Override
                            public final void define(Storefront.CustomerUpdatePayloadQuery customerUpdatePayloadQuery) {
                                customerUpdatePayloadQuery.customer(new Storefront.CustomerQueryDefinition() {
                                    @Override
                                    public final void define(Storefront.CustomerQuery customerQuery) {
                                        customerQuery.id().email().firstName().lastName();
                                    }
                                }).customerUserErrors(new Storefront.CustomerUserErrorQueryDefinition() {
                                    @Override
                                    public final void define(Storefront.CustomerUserErrorQuery customerUserErrorQuery) {
                                        customerUserErrorQuery.field().message();
                                    }
                                });
                            }
                        });
                    }
                });
                GraphClient client = MyApplicationKt.Companion.getGraphClient();
                Intrinsics.checkNotNullExpressionValue(mutationQuery, "mutationQuery");
                // enqueue sends the request asynchronously and later calls this function with the
                // outcome; all reporting to callback for a sent request happens here rather than
                // in the enclosing method.
                client.mutateGraph(mutationQuery).enqueue(new Function1<GraphCallResult<? extends Storefront.Mutation>, Unit>() {
                    public Unit invoke(GraphCallResult<? extends Storefront.Mutation> graphCallResult) {

                        Intrinsics.checkNotNullParameter(graphCallResult, "result");

                        // A Success only means a response arrived; the payload can still hold
                        // customerUserErrors, which decide between success and error below.
                        if (graphCallResult instanceof GraphCallResult.Success) {
                            try {
                                AbstractResponse data = ((GraphCallResult.Success) graphCallResult).getResponse().getData();
                                // A null data object throws here and the inner catch turns it into
                                // the generic error.
                                Intrinsics.checkNotNull(data);
                                Storefront.CustomerUpdatePayload customerUpdate = ((Storefront.Mutation) data).getCustomerUpdate();
                                Intrinsics.checkNotNullExpressionValue(customerUpdate, "result.response.data!!.customerUpdate");
                                Collection<Storefront.CustomerUserError> customerUserErrors = customerUpdate.getCustomerUserErrors();

                                // A null or an empty error list both count as success.
                                if (customerUserErrors == null || customerUserErrors.isEmpty()) {
                                    // Names are stored exactly as passed, without trimming; for
                                    // example firstName "Ana" and lastName "Li" make name "Ana
                                    // Li".
                                    Customer.getCurrentUser().firstName = firstName;
                                    Customer.getCurrentUser().lastName = lastName;
                                    Customer.getCurrentUser().name = firstName + " " + lastName;
                                    callback.onSuccess(Boolean.TRUE);
                                } else {
                                    // Reads the payload again and reports only the first user
                                    // error's message; any further errors are dropped.
                                    AbstractResponse data2 = ((GraphCallResult.Success) graphCallResult).getResponse().getData();
                                    Intrinsics.checkNotNull(data2);
                                    Storefront.CustomerUpdatePayload customerUpdate2 = ((Storefront.Mutation) data2).getCustomerUpdate();
                                    Intrinsics.checkNotNullExpressionValue(customerUpdate2, "result.response.data!!.customerUpdate");
                                    Storefront.CustomerUserError customerUserError = customerUpdate2.getCustomerUserErrors().get(0);
                                    Intrinsics.checkNotNullExpressionValue(customerUserError, "result.response.data!!.c…ate.customerUserErrors[0]");
                                    String message = customerUserError.getMessage();
                                    callback.onError(message);
                                }
                            } catch (Exception e) {
                                // Any exception while reading the response gives the caller the
                                // localized generic error and is also sent to the app's exception
                                // logger.
                                callback.onError(MyApplicationKt.Companion.getContext().getResources().getString(R.string.generic_error_message));
                                MyApplicationKt.Companion.logException(e, true);
                                e.printStackTrace();
                            }
                        } else if (graphCallResult instanceof GraphCallResult.Failure) {
                            // A transport or HTTP failure does not pass its own message on; the
                            // caller always gets the generic string.
                            callback.onError(MyApplicationKt.Companion.getContext().getResources().getString(R.string.generic_error_message));
                        }
                        return Unit.INSTANCE;
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while building or enqueueing, before any request goes out, are
                // reported the same way as failures in the response.
                callback.onError(MyApplicationKt.Companion.getContext().getResources().getString(R.string.generic_error_message));
                MyApplicationKt.Companion.logException(e, true);
                e.printStackTrace();
            }
        }

        /**
         * Sends only the phone in a customerUpdate mutation and selects just the user errors. It
         * is called from syncPhone, takes no callback, and changes no local user fields.
         */
        private final void updatePhone(String phone) {
            try {
                final Storefront.CustomerUpdateInput input = new Storefront.CustomerUpdateInput();
                input.setPhone(phone);

                Storefront.MutationQuery mutationQuery = Storefront.mutation(new Storefront.MutationQueryDefinition() {
                    @Override
                    public final void define(Storefront.MutationQuery mutationQuery) {
                        // The token is read when define runs, which happens while
                        // Storefront.mutation builds the query just below, not when the request is
                        // later sent.
                        mutationQuery.customerUpdate(Customer.getCurrentUser().accessToken, input, new Storefront.CustomerUpdatePayloadQueryDefinition() {
                            @Override
                            public final void define(Storefront.CustomerUpdatePayloadQuery customerUpdatePayloadQuery) {
                                customerUpdatePayloadQuery.customerUserErrors(new Storefront.CustomerUserErrorQueryDefinition() {
                                    @Override
                                    public final void define(Storefront.CustomerUserErrorQuery customerUserErrorQuery) {
                                        customerUserErrorQuery.field().message();
                                    }
                                });
                            }
                        });
                    }
                });
                GraphClient client = MyApplicationKt.Companion.getGraphClient();
                Intrinsics.checkNotNullExpressionValue(mutationQuery, "mutationQuery");
                client.mutateGraph(mutationQuery).enqueue(new Function1<GraphCallResult<? extends Storefront.Mutation>, Unit>() {
                    public Unit invoke(GraphCallResult<? extends Storefront.Mutation> graphCallResult) {
                        Intrinsics.checkNotNullParameter(graphCallResult, "result");
                        // The outcome of the phone update is not acted upon
                        if (!(graphCallResult instanceof GraphCallResult.Success)) {
                            boolean failed = graphCallResult instanceof GraphCallResult.Failure;
                        }
                        return Unit.INSTANCE;
                    }
                });
            } catch (Exception e) {
                // Only exceptions from building or enqueueing reach this catch; the response is
                // handled by the enqueued function.
                MyApplicationKt.Companion.logException(e, true);
                e.printStackTrace();
            }
        }

        /**
         * Asks the Storefront API to start password recovery for the given email through
         * customerRecover, selecting only user errors. The callback gets TRUE when the payload has
         * no user errors, a fixed failure text when it has any or when reading the response
         * throws, and the transport error's own message on a Failure.
         */
        public final void recoverPassword(String email, final JsonCallback<Boolean> callback) {
            // Null arguments throw at once, before any request is built.
            Intrinsics.checkNotNullParameter(email, "email");
            Intrinsics.checkNotNullParameter(callback, "callback");
            try {
                final String emailAddress = email;
                Storefront.MutationQuery mutationQuery = Storefront.mutation(new Storefront.MutationQueryDefinition() {
                    @Override
                    public final void define(Storefront.MutationQuery mutationQuery) {
                        mutationQuery.customerRecover(emailAddress, new Storefront.CustomerRecoverPayloadQueryDefinition() {
                            @Override
                            public final void define(Storefront.CustomerRecoverPayloadQuery customerRecoverPayloadQuery) {
                                customerRecoverPayloadQuery.customerUserErrors(new Storefront.CustomerUserErrorQueryDefinition() {
                                    @Override
                                    public final void define(Storefront.CustomerUserErrorQuery customerUserErrorQuery) {
                                        customerUserErrorQuery.field().message();
                                    }
                                });
                            }
                        });
                    }
                });
                GraphClient client = MyApplicationKt.Companion.getGraphClient();
                Intrinsics.checkNotNullExpressionValue(mutationQuery, "mutationQuery");
                client.mutateGraph(mutationQuery).enqueue(new Function1<GraphCallResult<? extends Storefront.Mutation>, Unit>() {
                    public Unit invoke(GraphCallResult<? extends Storefront.Mutation> graphCallResult) {
                        Intrinsics.checkNotNullParameter(graphCallResult, "result");
                        if (graphCallResult instanceof GraphCallResult.Success) {
                            try {
                                AbstractResponse data = ((GraphCallResult.Success) graphCallResult).getResponse().getData();
                                Intrinsics.checkNotNull(data);
                                Storefront.CustomerRecoverPayload customerRecover = ((Storefront.Mutation) data).getCustomerRecover();
                                Intrinsics.checkNotNullExpressionValue(customerRecover, "result.response.data!!.customerRecover");
                                Collection<Storefront.CustomerUserError> customerUserErrors = customerRecover.getCustomerUserErrors();

                                if (customerUserErrors == null || customerUserErrors.isEmpty()) {
                                    callback.onSuccess(Boolean.TRUE);
                                } else {
                                    // User-error details are not passed on; every rejected request
                                    // gets this same text.
                                    callback.onError("Password reset Failed");
                                }
                            } catch (Exception e) {
                                MyApplicationKt.Companion.logException(e, true);
                                e.printStackTrace();
                                callback.onError("Password reset Failed");
                            }
                        } else if (graphCallResult instanceof GraphCallResult.Failure) {
                            // Unlike updateCustomer, the caller receives the raw message of the
                            // failure's error here.
                            callback.onError(((GraphCallResult.Failure) graphCallResult).getError().getMessage());
                        }
                        return Unit.INSTANCE;
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while building or enqueueing are only logged; callback
                // receives no call in that case.
                MyApplicationKt.Companion.logException(e, true);
                e.printStackTrace();
            }
        }

        /**
         * Delegates to updateCustomer with an empty phone, so the request changes only first and
         * last name and leaves the account's phone out.
         */
        public final void updateName(String firstName, String lastName, JsonCallback<Boolean> callback) {
            Intrinsics.checkNotNullParameter(firstName, "firstName");
            Intrinsics.checkNotNullParameter(lastName, "lastName");
            Intrinsics.checkNotNullParameter(callback, "callback");
            updateCustomer(firstName, lastName, "", callback);
        }

        /**
         * Copies the phone of the current user's first saved address to the account. It returns
         * without a request when there is no current user, when the user already has a phone, or
         * when the address list is empty. The number is trimmed and given its country's dial code
         * before updatePhone sends it; any exception along the way is logged and ends the method.
         */
        public final void syncPhone() {
            try {
                if (Customer.getCurrentUser() == null) {
                    return;
                }

                // A null phone and an empty one both count as missing.
                CharSequence phoneNumber = Customer.getCurrentUser().phoneNumber;
                // Only copy the phone from the first address when the customer has none yet
                if ((phoneNumber != null && phoneNumber.length() != 0) || Customer.getCurrentUser().addressList.size() <= 0) {

                    return;
                }
                // Only the first address is used, whatever the others hold.
                Address address = Customer.getCurrentUser().addressList.get(0);

                Intrinsics.checkNotNullExpressionValue(address, "address");
                CharSequence phone = address.getPhone();

                // If the first address has no phone, this check throws and the outer catch logs
                // it, so no update is sent.
                Intrinsics.checkNotNullExpressionValue(phone, "address.phone");

                CharSequence phoneChars = phone;
                // Trims from both ends each character whose code is 32 or less, which covers space
                // and control characters. i moves right past leading ones until startFound, then
                // length moves left past trailing ones. Example: " 5551234 " has 9 characters, so
                // length starts at 8. i stops at 1, length drops to 7 where '4' is found, and
                // subSequence(1, 8) gives "5551234". An all-blank phone leaves i past length and
                // yields "".
                int length = phoneChars.length() - 1;
                int i = 0;
                boolean startFound = false;
                while (i <= length) {
                    int index = !startFound ? i : length;
                    boolean isWhitespace = Intrinsics.compare((int) phoneChars.charAt(index), 32) <= 0;
                    if (!startFound) {
                        if (!isWhitespace) {
                            startFound = true;
                        } else {
                            i++;
                        }
                    } else if (!isWhitespace) {
                        break;
                    } else {
                        length--;
                    }
                }
                String trimmedPhone = phoneChars.subSequence(i, length + 1).toString();

                // The country is looked up by the address's ISO country code; if the lookup yields
                // null, the check below throws and the catch ends the method.
                com.ybs.countrypicker.Country pickerCountry = com.ybs.countrypicker.Country.getCountryByISO(address.getCountryCode());
                Intrinsics.checkNotNullExpressionValue(pickerCountry, "pickerCountry");
                String dialCode = pickerCountry.getDialCode();
                Intrinsics.checkNotNullExpressionValue(dialCode, "pickerCountry.dialCode");
                // Case-sensitive prefix test, since ignoreCase is false: the dial code is
                // prepended only when the trimmed number does not already start with it. With a
                // dial code "+1", "5551234" becomes "+15551234", while "+15551234" is left
                // unchanged.
                if (!StringsKt.startsWith(trimmedPhone, dialCode, false)) {
                    String prefix = pickerCountry.getDialCode();
                    trimmedPhone = prefix + trimmedPhone;

                }

                // No result comes back, so the local phoneNumber stays empty; while it remains so,
                // each later call repeats this same update.
                updatePhone(trimmedPhone);
            } catch (Exception e) {
                MyApplicationKt.Companion.logException(e, true);
                e.printStackTrace();
            }
        }

        /**
         * Converts an Storefront MailingAddress object to Address object
         *
         * @param shopifyAddress MailingAddress in Shopify's Schema
         * @param email email set on the resulting address
         * @return Address object, or null if the conversion failed
         */
        public final Address toCustomerAddress(Storefront.MailingAddress shopifyAddress, String email) {
            // A null input returns null without reporting anything, unlike a conversion failure in
            // the catch below.
            if(shopifyAddress == null){
                return null;
            } else {
                try {
                    Address address = new Address();
                    // A null id throws here, and the catch reports it and returns null.
                    address.setAddressID(shopifyAddress.getId().toString());
                    address.setFirstName(shopifyAddress.getFirstName());
                    address.setLastName(shopifyAddress.getLastName());
                    address.setAddress1(shopifyAddress.getAddress1());
                    address.setAddress2(shopifyAddress.getAddress2());
                    address.setCity(shopifyAddress.getCity());
                    address.setState(shopifyAddress.getProvince());
                    // The country code is set only when the payload has one; otherwise the Address
                    // keeps whatever value it starts with.
                    if(shopifyAddress.getCountryCodeV2() != null){
                        address.setCountryCode(shopifyAddress.getCountryCodeV2().toString());
                    }
                    address.setZipcode(shopifyAddress.getZip());
                    address.setCountry(shopifyAddress.getCountry());
                    address.setEmail(email);
                    address.setPhone(shopifyAddress.getPhone());

                    // Normalizes the optional text fields so that null and empty both become "",
                    // letting callers use length() or compare without null checks. Company is
                    // never copied from the MailingAddress, so it ends up "" unless Address
                    // supplies a non-empty value of its own. First and last name, email, id and
                    // country code are not normalized and may stay null.
                    if (address.getAddress1() == null || address.getAddress1().length() == 0) {
                        address.setAddress1("");
                    }
                    if (address.getAddress2() == null || address.getAddress2().length() == 0) {
                        address.setAddress2("");
                    }
                    if (address.getCity() == null || address.getCity().length() == 0) {
                        address.setCity("");
                    }
                    if (address.getState() == null || address.getState().length() == 0) {
                        address.setState("");
                    }
                    if (address.getCompany() == null || address.getCompany().length() == 0) {
                        address.setCompany("");
                    }
                    if (address.getCountry() == null || address.getCountry().length() == 0) {
                        address.setCountry("");
                    }
                    if (address.getZipcode() == null || address.getZipcode().length() == 0) {
                        address.setZipcode("");
                    }
                    if (address.getPhone() == null || address.getPhone().length() == 0) {
                        address.setPhone("");
                    }

                    return address;
                } catch (Exception e) {
                    // Reported through reportException; the null return tells callers that the
                    // conversion failed.
                    MyApplicationKt.app.reportException(e, true);
                    e.printStackTrace();
                    return null;
                }
            }
        }

        /**
         * Converts a Storefront connection object to List<Address> object
         *
         * @param shopifyAddresses List of mailing Addresses in Shopify's Schema
         * @param email email set on each resulting address
         * @return List of Addresses converted so far
         */
        public final List<Address> toCustomerAddressList(MailingAddressConnection shopifyAddresses, String email) {
            // Created before the try so that entries added before a failure are still returned.
            List<Address> addressList = new ArrayList<>();
            try {
                // A null connection throws on getEdges and the method returns an empty list.
                for (MailingAddressEdge shopifyAddressEdge : shopifyAddresses.getEdges()) {
                    Address address = CustomerAddressManager.Companion.toCustomerAddress(shopifyAddressEdge.getNode(), email);
                    // A node that converts to null makes this throw, which ends the loop at that
                    // edge; later edges are skipped as well, not just the bad one.
                    Objects.requireNonNull(address);
                    addressList.add(address);
                }
            } catch (Exception e) {
                MyApplicationKt.app.reportException(e, true);
                e.printStackTrace();
            }

            return addressList;
        }

        /**
         * Creates a new address for the current user
         *
         * @param address address to create
         * @param callback JSONCallback
         */
        public final void createAddress(Address address, JsonCallback<Address> callback) {
            // The token comes from User rather than Customer. A null or empty token sends nothing
            // and reports the unauthenticated message at once through onError.
            String accessToken = User.getCurrentUser().accessToken;
            if (accessToken != null && accessToken.length() != 0) {
                // Copies the address into a MailingAddressInput: the country goes over as its name
                // and the state as province, and neither the country code nor the company is sent.
                MailingAddressInput mailingAddressInput = (new MailingAddressInput()).setAddress1(address.getAddress1()).setAddress2(address.getAddress2()).setCity(address.getCity()).setCountry(address.getCountry()).setFirstName(address.getFirstName()).setLastName(address.getLastName()).setPhone(address.getPhone()).setProvince(address.getState()).setZip(address.getZipcode().toString());
                // CreateAddressMutation captures the token and input; the request goes out on
                // enqueue, and CreateAddressCallback turns the response into an Address or an
                // error message.
                MutationQuery mutationQuery = Storefront.mutation((new CreateAddressMutation(accessToken, mailingAddressInput)));
                GraphClient client = MyApplicationKt.app.getGraphClient();
                client.mutateGraph(mutationQuery).enqueue(new CreateAddressCallback(callback));
            } else {
                callback.onError("Unauthenticated user. Please login and try again");
            }

        }

        /**
         * Deletes an address of the current user
         *
         * @param addressID String
         * @param callback String JSONCallback
         */
        public final void deleteAddress(String addressID, JsonCallback<String> callback) {
            // Same token rule as createAddress: without a token nothing is sent and the
            // unauthenticated message is reported.
            String accessToken = User.getCurrentUser().accessToken;
            if (accessToken != null && accessToken.length() != 0) {
                // The id string is wrapped in a Storefront ID when the definition runs; on success
                // the callback receives the deleted address id from the payload.
                MutationQuery mutationQuery = Storefront.mutation((new DeleteAddressMutation(addressID, accessToken)));
                GraphClient client = MyApplicationKt.app.getGraphClient();
                client.mutateGraph(mutationQuery).enqueue(new DeleteAddressCallback(callback));
            } else {
                callback.onError("Unauthenticated user. Please login and try again");
            }

        }

        /**
         * Updates an address of the current user
         *
         * @param address address to update, identified by its address ID
         * @param callback JSONCallback
         */
        public final void updateAddress(Address address, JsonCallback<Address> callback) {
            // Same token rule as createAddress: without a token nothing is sent and the
            // unauthenticated message is reported.
            String accessToken = User.getCurrentUser().accessToken;
            if (accessToken != null && accessToken.length() != 0) {
                // Builds the same input as createAddress; the address to change is chosen by
                // address.getAddressID(), not by anything in the input.
                MailingAddressInput mailingAddressInput = (new MailingAddressInput()).setAddress1(address.getAddress1()).setAddress2(address.getAddress2()).setCity(address.getCity()).setCountry(address.getCountry()).setFirstName(address.getFirstName()).setLastName(address.getLastName()).setPhone(address.getPhone()).setProvince(address.getState()).setZip(address.getZipcode().toString());
                // The whole Address is handed over so that the mutation can read its id when
                // Storefront.mutation runs define.
                MutationQuery mutationQuery = Storefront.mutation((new UpdateAddressMutation(accessToken, address, mailingAddressInput)));
                GraphClient client = MyApplicationKt.app.getGraphClient();
                client.mutateGraph(mutationQuery).enqueue(new UpdateAddressCallback(callback));
            } else {
                callback.onError("Unauthenticated user. Please login and try again");
            }

        }

        /**
         * Holds the token and input for one customerAddressCreate call; Storefront.mutation calls
         * define to build the query with the shared payload selector.
         */
        static final class CreateAddressMutation implements MutationQueryDefinition {
            final String accessToken;

            final MailingAddressInput input;

            @Override
            public final void define(MutationQuery mutation) {
                mutation.customerAddressCreate(this.accessToken, this.input, CreateAddressPayloadFields.INSTANCE);
            }

            CreateAddressMutation(String accessToken, MailingAddressInput input) {
                this.accessToken = accessToken;
                this.input = input;
            }

            /**
             * Stateless selector shared by every create request: asks for the created address and
             * the user errors.
             */
            static final class CreateAddressPayloadFields implements CustomerAddressCreatePayloadQueryDefinition {
                public static final CreateAddressPayloadFields INSTANCE = new CreateAddressPayloadFields();

                @Override
                public final void define(CustomerAddressCreatePayloadQuery query) {
                    query.customerAddress(CreateAddressFields.INSTANCE)
                            .customerUserErrors(CreateUserErrorFields.INSTANCE);
                }

                /**
                 * Address fields requested back after a create; UpdateAddressFields uses the
                 * identical list, so a change here usually belongs there too.
                 */
                static final class CreateAddressFields implements MailingAddressQueryDefinition {
                    public static final CreateAddressFields INSTANCE = new CreateAddressFields();

                    @Override
                    public final void define(MailingAddressQuery query) {
                        query.firstName().lastName().address1().address2().city().province().country().countryCodeV2().zip().phone().name();
                    }
                }

                /**
                 * Selects each user error's field and message; the callback reads only the
                 * message.
                 */
                static final class CreateUserErrorFields implements CustomerUserErrorQueryDefinition {
                    public static final CreateUserErrorFields INSTANCE = new CreateUserErrorFields();

                    @Override
                    public final void define(CustomerUserErrorQuery query) {
                        query.field().message();
                    }
                }
            }
        }

        /**
         * customerAddressDelete takes the id before the token, the reverse of
         * customerAddressUpdate's order, so the constructor arguments follow that order too.
         */
        static final class DeleteAddressMutation implements MutationQueryDefinition {
            final String addressId;

            final String accessToken;

            @Override
            public final void define(MutationQuery mutation) {
                mutation.customerAddressDelete(new ID(this.addressId), this.accessToken, DeleteAddressPayloadFields.INSTANCE);
            }

            DeleteAddressMutation(String addressId, String accessToken) {
                this.addressId = addressId;
                this.accessToken = accessToken;
            }

            static final class DeleteAddressPayloadFields implements CustomerAddressDeletePayloadQueryDefinition {
                public static final DeleteAddressPayloadFields INSTANCE = new DeleteAddressPayloadFields();

                @Override
                public final void define(CustomerAddressDeletePayloadQuery query) {
                    // Only the deleted id and the user errors are requested; DeleteAddressCallback
                    // passes that id to the caller.
                    query.deletedCustomerAddressId()
                            .customerUserErrors(DeleteUserErrorFields.INSTANCE);
                }

                static final class DeleteUserErrorFields implements CustomerUserErrorQueryDefinition {
                    public static final DeleteUserErrorFields INSTANCE = new DeleteUserErrorFields();

                    @Override
                    public final void define(CustomerUserErrorQuery query) {
                        query.field().message();
                    }
                }
            }
        }

        /**
         * Keeps the whole Address only to read its id inside define; the changed fields travel in
         * input.
         */
        static final class UpdateAddressMutation implements MutationQueryDefinition {
            final String accessToken;

            final Address address;

            final MailingAddressInput input;

            @Override
            public final void define(MutationQuery mutation) {
                mutation.customerAddressUpdate(this.accessToken, new ID(this.address.getAddressID()), this.input, UpdateAddressPayloadFields.INSTANCE);
            }

            UpdateAddressMutation(String accessToken, Address address, MailingAddressInput input) {
                this.accessToken = accessToken;
                this.address = address;
                this.input = input;
            }

            /**
             * Stateless selector shared by every update request: asks for the updated address and
             * the user errors.
             */
            static final class UpdateAddressPayloadFields implements CustomerAddressUpdatePayloadQueryDefinition {
                public static final UpdateAddressPayloadFields INSTANCE = new UpdateAddressPayloadFields();

                @Override
                public final void define(CustomerAddressUpdatePayloadQuery query) {
                    query.customerAddress(UpdateAddressFields.INSTANCE)
                            .customerUserErrors(UpdateUserErrorFields.INSTANCE);
                }

                static final class UpdateAddressFields implements MailingAddressQueryDefinition {
                    public static final UpdateAddressFields INSTANCE = new UpdateAddressFields();

                    @Override
                    public final void define(MailingAddressQuery query) {
                        query.firstName().lastName().address1().address2().city().province().country().countryCodeV2().zip().phone().name();
                    }
                }

                static final class UpdateUserErrorFields implements CustomerUserErrorQueryDefinition {
                    public static final UpdateUserErrorFields INSTANCE = new UpdateUserErrorFields();

                    @Override
                    public final void define(CustomerUserErrorQuery query) {
                        query.field().message();
                    }
                }
            }
        }

        /**
         * Result handler for createAddress. It checks three levels in order: top-level GraphQL
         * errors give "generic", customerUserErrors give the first error's message, and otherwise
         * the created MailingAddress is converted with the current user's email and passed to
         * onSuccess.
         */
        public static final class CreateAddressCallback implements Function1 {
            /**
             * Raw JsonCallback: this handler passes an Address on success and a String on error.
             */
            final JsonCallback callback;

            public void handleResult(GraphCallResult<? extends Storefront.Mutation> result) {
                if (result instanceof GraphCallResult.Success) {
                    try {
                        // hasErrors is checked first, so a response with both data and top-level
                        // errors counts as a failure without its data being read.
                        if(((GraphCallResult.Success)result).getResponse().getHasErrors()){
                            this.callback.onError("generic");
                        } else {
                            Mutation data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                            Objects.requireNonNull(data);
                            CustomerAddressCreatePayload customerAddressCreate = data.getCustomerAddressCreate();
                            Collection userErrors = (Collection)customerAddressCreate.getCustomerUserErrors();
                            boolean noErrors;
                            if (userErrors != null && !userErrors.isEmpty()) {
                                noErrors = false;
                            } else {
                                noErrors = true;
                            }

                            if (noErrors) {
                                JsonCallback resultCallback = this.callback;
                                CustomerAddressManager.Companion companion = CustomerAddressManager.Companion;
                                data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                                Objects.requireNonNull(data);
                                customerAddressCreate = data.getCustomerAddressCreate();
                                MailingAddress customerAddress = customerAddressCreate.getCustomerAddress();
                                String email = User.getCurrentUser().email;
                                // toCustomerAddress returns null when the payload has no address
                                // or conversion fails, and that null is passed to onSuccess
                                // unchanged.
                                Address address = companion.toCustomerAddress(customerAddress, email);
                                resultCallback.onSuccess(address);
                                // Runs only after the caller's onSuccess has returned, so
                                // listeners see the change after the caller has the new address;
                                // if onSuccess throws, no notification is sent.
                                AddressChangeNotifier.Companion.notifyAddressChanged();
                            } else {
                                data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                                Objects.requireNonNull(data);
                                customerAddressCreate = data.getCustomerAddressCreate();
                                Object firstError = customerAddressCreate.getCustomerUserErrors().get(0);
                                this.callback.onError(((CustomerUserError)firstError).getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception in the try, including one thrown from the caller's
                        // onSuccess, ends here; in that case the callback receives onError after
                        // onSuccess.
                        MyApplicationKt.app.reportException(e, true);
                        e.printStackTrace();
                        this.callback.onError("generic");
                    }
                } else if (result instanceof GraphCallResult.Failure) {
                    this.callback.onError("generic");
                }

            }

            @Override
            public Object invoke(Object result) {
                this.handleResult((GraphCallResult)result);
                return Unit.INSTANCE;
            }

            CreateAddressCallback(JsonCallback callback) {
                this.callback = callback;
            }
        }

        /**
         * Result handler for deleteAddress, following the same order of checks as the create
         * handler. Top-level and user errors both give the fixed "Delete Address Failed", an
         * exception gives its own message, and a Failure gives the transport error's message; no
         * change notification is sent.
         */
        public static final class DeleteAddressCallback implements Function1 {
            final JsonCallback callback;

            public void handleResult(GraphCallResult<? extends Storefront.Mutation> result) {
                if (result instanceof GraphCallResult.Success) {
                    try {
                        if(((GraphCallResult.Success)result).getResponse().getHasErrors()){
                            this.callback.onError("Delete Address Failed");
                        } else {
                            Mutation data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                            Objects.requireNonNull(data);
                            CustomerAddressDeletePayload customerAddressDelete = data.getCustomerAddressDelete();
                            Collection userErrors = (Collection)customerAddressDelete.getCustomerUserErrors();
                            boolean noErrors;
                            if (userErrors != null && !userErrors.isEmpty()) {
                                noErrors = false;
                            } else {
                                noErrors = true;
                            }

                            if (noErrors) {
                                JsonCallback resultCallback = this.callback;
                                data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                                Objects.requireNonNull(data);
                                customerAddressDelete = data.getCustomerAddressDelete();
                                // Success value is the deletedCustomerAddressId string from the
                                // payload.
                                resultCallback.onSuccess(customerAddressDelete.getDeletedCustomerAddressId());
                            } else {
                                this.callback.onError("Delete Address Failed");
                            }
                        }
                    } catch (Exception e) {
                        MyApplicationKt.app.reportException(e, true);
                        e.printStackTrace();
                        // getMessage can return null, so onError may receive null here.
                        this.callback.onError(e.getMessage());
                    }
                } else if (result instanceof GraphCallResult.Failure) {
                    // Unlike the create and update handlers, the caller sees the transport error's
                    // own message.
                    this.callback.onError(((GraphCallResult.Failure)result).getError().getMessage());
                }

            }

            @Override
            public Object invoke(Object result) {
                this.handleResult((GraphCallResult)result);
                return Unit.INSTANCE;
            }

            DeleteAddressCallback(JsonCallback callback) {
                this.callback = callback;
            }
        }

        /**
         * Result handler for updateAddress with the same steps and messages as
         * CreateAddressCallback, reading the customerAddressUpdate payload instead. On success the
         * updated address, converted with the current user's email, goes to onSuccess, followed by
         * a change notification.
         */
        public static final class UpdateAddressCallback implements Function1 {
            final JsonCallback callback;

            public void handleResult(GraphCallResult<? extends Storefront.Mutation> result) {
                if (result instanceof GraphCallResult.Success) {
                    try {
                        if(((GraphCallResult.Success)result).getResponse().getHasErrors()){
                            this.callback.onError("generic");
                        } else {
                            Mutation data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                            Objects.requireNonNull(data);
                            CustomerAddressUpdatePayload customerAddressUpdate = data.getCustomerAddressUpdate();
                            Collection userErrors = (Collection)customerAddressUpdate.getCustomerUserErrors();
                            boolean noErrors;
                            if (userErrors != null && !userErrors.isEmpty()) {
                                noErrors = false;
                            } else {
                                noErrors = true;
                            }

                            if (noErrors) {
                                JsonCallback resultCallback = this.callback;
                                CustomerAddressManager.Companion companion = CustomerAddressManager.Companion;
                                data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                                Objects.requireNonNull(data);
                                customerAddressUpdate = data.getCustomerAddressUpdate();
                                MailingAddress customerAddress = customerAddressUpdate.getCustomerAddress();
                                String email = User.getCurrentUser().email;
                                Address address = companion.toCustomerAddress(customerAddress, email);
                                resultCallback.onSuccess(address);
                                // Runs only after onSuccess has returned; an exception thrown from
                                // onSuccess skips it and leads to onError in the catch.
                                AddressChangeNotifier.Companion.notifyAddressChanged();
                            } else {
                                data = (Mutation)((GraphCallResult.Success)result).getResponse().getData();
                                Objects.requireNonNull(data);
                                customerAddressUpdate = data.getCustomerAddressUpdate();
                                // Only the first user error's message is reported; any further
                                // errors are dropped.
                                Object firstError = customerAddressUpdate.getCustomerUserErrors().get(0);
                                this.callback.onError(((CustomerUserError)firstError).getMessage());
                            }
                        }
                    } catch (Exception e) {
                        MyApplicationKt.app.reportException(e, true);
                        e.printStackTrace();
                        this.callback.onError("generic");
                    }
                } else if (result instanceof GraphCallResult.Failure) {
                    // A transport failure is reported as "generic", hiding its own message, as in
                    // the create handler.
                    this.callback.onError("generic");
                }

            }

            @Override
            public Object invoke(Object result) {
                this.handleResult((GraphCallResult)result);
                return Unit.INSTANCE;
            }

            UpdateAddressCallback(JsonCallback callback) {
                this.callback = callback;
            }
        }
    }
}
