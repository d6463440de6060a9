package com.qualaro.robin.kotlin.checkout;

import app.model.Address;
import app.model.Customer;

import com.jayleighs.R;
import com.shopify.buy3.GraphCallResult;
import com.shopify.buy3.GraphClient;
import com.shopify.buy3.Storefront;
import com.shopify.graphql.support.AbstractResponse;
import com.qualaro.robin.api.JsonCallback;
import com.qualaro.robin.kotlin.MyApplicationKt;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CustomerAddressManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final void updateCustomer(final String firstName, final String lastName, String phone, final JsonCallback<Boolean> callback) {
            try {
                final String accessToken = Customer.getCurrentUser().accessToken;
                final Storefront.CustomerUpdateInput input = new Storefront.CustomerUpdateInput()
                        .setFirstName(firstName)
                        .setLastName(lastName)
                        .setAcceptsMarketing(Boolean.TRUE);
                CharSequence phoneText = phone;
                if (phoneText.length() > 0) {
                    input.setPhone(phone);
                }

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
                client.mutateGraph(mutationQuery).enqueue(new Function1<GraphCallResult<? extends Storefront.Mutation>, Unit>() {
                    public Unit invoke(GraphCallResult<? extends Storefront.Mutation> graphCallResult) {

                        Intrinsics.checkNotNullParameter(graphCallResult, "result");

                        if (graphCallResult instanceof GraphCallResult.Success) {
                            try {
                                AbstractResponse data = ((GraphCallResult.Success) graphCallResult).getResponse().getData();
                                Intrinsics.checkNotNull(data);
                                Storefront.CustomerUpdatePayload customerUpdate = ((Storefront.Mutation) data).getCustomerUpdate();
                                Intrinsics.checkNotNullExpressionValue(customerUpdate, "result.response.data!!.customerUpdate");
                                Collection<Storefront.CustomerUserError> customerUserErrors = customerUpdate.getCustomerUserErrors();

                                if ((customerUserErrors == null || customerUserErrors.isEmpty()) ? true : false) {
                                    Customer.getCurrentUser().firstName = firstName;
                                    Customer.getCurrentUser().lastName = lastName;
                                    Customer.getCurrentUser().name = firstName + " " + lastName;
                                    callback.onSuccess(Boolean.TRUE);
                                } else {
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
                                MyApplicationKt.Companion app = MyApplicationKt.Companion;
                                callback.onError(app.getContext().getResources().getString(R.string.generic_error_message));
                                app.logException(e, true);
                                e.printStackTrace();
                            }
                        } else if (graphCallResult instanceof GraphCallResult.Failure) {
                            callback.onError(MyApplicationKt.Companion.getContext().getResources().getString(R.string.generic_error_message));
                        }
                        return Unit.INSTANCE;
                    }
                });
            } catch (Exception e) {
                MyApplicationKt.Companion app = MyApplicationKt.Companion;
                callback.onError(app.getContext().getResources().getString(R.string.generic_error_message));
                app.logException(e, true);
                e.printStackTrace();
            }
        }

        private final void updatePhone(String phone) {
            try {
                final Storefront.CustomerUpdateInput input = new Storefront.CustomerUpdateInput();
                input.setPhone(phone);

                Storefront.MutationQuery mutationQuery = Storefront.mutation(new Storefront.MutationQueryDefinition() {
                    @Override
                    public final void define(Storefront.MutationQuery mutationQuery) {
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
                MyApplicationKt.Companion.logException(e, true);
                e.printStackTrace();
            }
        }

        public final void recoverPassword(String email, final JsonCallback<Boolean> callback) {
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

                                if ((customerUserErrors == null || customerUserErrors.isEmpty()) ? true : false) {
                                    callback.onSuccess(Boolean.TRUE);
                                } else {
                                    callback.onError("Password reset Failed");
                                }
                            } catch (Exception e) {
                                MyApplicationKt.Companion.logException(e, true);
                                e.printStackTrace();
                                callback.onError("Password reset Failed");
                            }
                        } else if (graphCallResult instanceof GraphCallResult.Failure) {
                            callback.onError(((GraphCallResult.Failure) graphCallResult).getError().getMessage());
                        }
                        return Unit.INSTANCE;
                    }
                });
            } catch (Exception e) {
                MyApplicationKt.Companion.logException(e, true);
                e.printStackTrace();
            }
        }

        public final void updateName(String firstName, String lastName, JsonCallback<Boolean> callback) {
            Intrinsics.checkNotNullParameter(firstName, "firstName");
            Intrinsics.checkNotNullParameter(lastName, "lastName");
            Intrinsics.checkNotNullParameter(callback, "callback");
            updateCustomer(firstName, lastName, "", callback);
        }

        public final void syncPhone() {
            try {
                if (Customer.getCurrentUser() == null) {
                    return;
                }

                CharSequence phoneNumber = Customer.getCurrentUser().phoneNumber;
                // Only copy the phone from the first address when the customer has none yet
                if ((phoneNumber != null && phoneNumber.length() != 0) || Customer.getCurrentUser().addressList.size() <= 0) {

                    return;
                }
                Address address = Customer.getCurrentUser().addressList.get(0);

                Intrinsics.checkNotNullExpressionValue(address, "address");
                CharSequence phone = address.getPhone();

                Intrinsics.checkNotNullExpressionValue(phone, "address.phone");

                CharSequence phoneChars = phone;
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

                com.ybs.countrypicker.a pickerCountry = com.ybs.countrypicker.a.d(address.getCountryCode());
                Intrinsics.checkNotNullExpressionValue(pickerCountry, "pickerCountry");
                String dialCode = pickerCountry.e();
                Intrinsics.checkNotNullExpressionValue(dialCode, "pickerCountry.dialCode");
                if (!StringsKt.startsWith$default(trimmedPhone, dialCode, false, 2, (Object) null)) {
                    String prefix = pickerCountry.e();
                    trimmedPhone = prefix + trimmedPhone;

                }

                updatePhone(trimmedPhone);
            } catch (Exception e) {
                MyApplicationKt.Companion.logException(e, true);
                e.printStackTrace();
            }
        }
    }
}
