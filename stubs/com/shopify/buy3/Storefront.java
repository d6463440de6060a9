/*
 * Storefront.query and Storefront.mutation make a root builder, run the caller's definition on it
 * and hand it back. Each builder method stores a Field under its name in selection order, and
 * object() first runs the nested definition on a fresh child builder, so the whole tree is built
 * before the call returns. Every builder carries a supplier of the empty response type for its
 * level, which the answering side reaches through newResponse. The response classes read their
 * fields back by name through value(), which casts whatever get(name) yields without a check. The
 * input classes are holders with public fields and setters that return this for chaining.
 */
package com.shopify.buy3;

import com.shopify.graphql.support.AbstractResponse;
import com.shopify.graphql.support.ID;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Stand-in for the Mobile Buy SDK's generated Storefront schema (com.shopify.mobilebuysdk:buy3, not served here):
 * only the query builders, definitions, inputs and response types the app calls. The query builders record their
 * selections (field, arguments, sub-selection) instead of writing GraphQL text, and the in-process Storefront
 * stand-in (com.shopify.storefront.StorefrontStandIn) answers them into the response types below.
 */
public class Storefront {

    public static MutationQuery mutation(MutationQueryDefinition definition) {
        MutationQuery query = new MutationQuery();
        definition.define(query);
        return query;
    }

    public static QueryRootQuery query(QueryRootQueryDefinition definition) {
        QueryRootQuery query = new QueryRootQuery();
        definition.define(query);
        return query;
    }

    // ---- recorded selections ----

    /** One selected field: its name, arguments and sub-selection (null for a scalar). */
    public static final class Field {
        public final String name;
        /**
         * Arguments are kept by position, in the order each builder method passes them, with no
         * GraphQL names, unlike the SDK, which writes each argument by its name into the query;
         * code that reads them must follow that order, e.g. checkoutId is the second argument of
         * checkoutDiscountCodeApplyV2 but the first of checkoutShippingLineUpdate.
         */
        public final Object[] args;
        public final Selection<?> selection;

        Field(String name, Object[] args, Selection<?> selection) {
            this.name = name;
            this.args = args;
            this.selection = selection;
        }
    }

    /** A selection set as a query builder records it; a field named "on Type" is an inline fragment. */
    @SuppressWarnings("unchecked")
    public abstract static class Selection<Q extends Selection<Q>> {
        public final Map<String, Field> fields = new LinkedHashMap<>();
        private final Supplier<? extends Response> response;

        Selection(Supplier<? extends Response> response) {
            this.response = response;
        }

        /** A new, empty object of the type this selection is answered into. */
        public Response newResponse() {
            return response.get();
        }

        Q field(String name, Object... args) {
            fields.put(name, new Field(name, args, null));
            return (Q) this;
        }

        <S extends Selection<S>> Q object(String name, S selection, Consumer<S> definition, Object... args) {
            definition.accept(selection);
            // A name already selected is overwritten, so selecting one object field twice with
            // different sub-selections keeps only the last, where the SDK writes both into the
            // query text and GraphQL merges them.
            fields.put(name, new Field(name, args, selection));
            return (Q) this;
        }
    }

    /** Base of the response types: the answered fields sit in responseData under their names. */
    public static class Response extends AbstractResponse<Response> {
        @SuppressWarnings("unchecked")
        <V> V value(String field) {
            return (V) get(field);
        }

        @Override
        public boolean unwrapsToObject(String key) {
            // Every field answers false here, where the SDK's generated response classes answer
            // true for the fields that hold objects.
            return false;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + responseData;
        }
    }

    public interface Node {
        ID getId();
    }

    // ---- definitions ----

    public interface MutationQueryDefinition { void define(MutationQuery query); }
    public interface QueryRootQueryDefinition { void define(QueryRootQuery query); }
    public interface NodeQueryDefinition { void define(NodeQuery query); }
    public interface CheckoutQueryDefinition { void define(CheckoutQuery query); }
    public interface MoneyV2QueryDefinition { void define(MoneyV2Query query); }
    public interface MailingAddressQueryDefinition { void define(MailingAddressQuery query); }
    public interface MailingAddressConnectionQueryDefinition { void define(MailingAddressConnectionQuery query); }
    public interface MailingAddressEdgeQueryDefinition { void define(MailingAddressEdgeQuery query); }
    public interface CheckoutUserErrorQueryDefinition { void define(CheckoutUserErrorQuery query); }
    public interface CustomerUserErrorQueryDefinition { void define(CustomerUserErrorQuery query); }
    public interface AppliedGiftCardQueryDefinition { void define(AppliedGiftCardQuery query); }
    public interface AvailableShippingRatesQueryDefinition { void define(AvailableShippingRatesQuery query); }
    public interface ShippingRateQueryDefinition { void define(ShippingRateQuery query); }
    public interface OrderQueryDefinition { void define(OrderQuery query); }
    public interface CustomerQueryDefinition { void define(CustomerQuery query); }
    public interface CustomerAccessTokenQueryDefinition { void define(CustomerAccessTokenQuery query); }
    public interface CheckoutCreatePayloadQueryDefinition { void define(CheckoutCreatePayloadQuery query); }
    public interface CheckoutDiscountCodeApplyV2PayloadQueryDefinition { void define(CheckoutDiscountCodeApplyV2PayloadQuery query); }
    public interface CheckoutDiscountCodeRemovePayloadQueryDefinition { void define(CheckoutDiscountCodeRemovePayloadQuery query); }
    public interface CheckoutGiftCardsAppendPayloadQueryDefinition { void define(CheckoutGiftCardsAppendPayloadQuery query); }
    public interface CheckoutGiftCardRemoveV2PayloadQueryDefinition { void define(CheckoutGiftCardRemoveV2PayloadQuery query); }
    public interface CheckoutShippingLineUpdatePayloadQueryDefinition { void define(CheckoutShippingLineUpdatePayloadQuery query); }
    public interface CheckoutEmailUpdateV2PayloadQueryDefinition { void define(CheckoutEmailUpdateV2PayloadQuery query); }
    public interface CheckoutShippingAddressUpdateV2PayloadQueryDefinition { void define(CheckoutShippingAddressUpdateV2PayloadQuery query); }
    public interface CheckoutAttributesUpdateV2PayloadQueryDefinition { void define(CheckoutAttributesUpdateV2PayloadQuery query); }
    public interface CheckoutLineItemsReplacePayloadQueryDefinition { void define(CheckoutLineItemsReplacePayloadQuery query); }
    public interface CustomerAccessTokenCreatePayloadQueryDefinition { void define(CustomerAccessTokenCreatePayloadQuery query); }
    public interface CustomerCreatePayloadQueryDefinition { void define(CustomerCreatePayloadQuery query); }
    public interface CustomerAddressCreatePayloadQueryDefinition { void define(CustomerAddressCreatePayloadQuery query); }
    public interface CustomerAddressUpdatePayloadQueryDefinition { void define(CustomerAddressUpdatePayloadQuery query); }
    public interface CustomerAddressDeletePayloadQueryDefinition { void define(CustomerAddressDeletePayloadQuery query); }
    public interface CustomerUpdatePayloadQueryDefinition { void define(CustomerUpdatePayloadQuery query); }
    public interface CustomerRecoverPayloadQueryDefinition { void define(CustomerRecoverPayloadQuery query); }

    // ---- query builders ----

    public static class MutationQuery extends Selection<MutationQuery> {
        MutationQuery() { super(Mutation::new); }

        public MutationQuery checkoutCreate(CheckoutCreateInput input, CheckoutCreatePayloadQueryDefinition definition) {
            return object("checkoutCreate", new CheckoutCreatePayloadQuery(), definition::define, input);
        }

        public MutationQuery checkoutDiscountCodeApplyV2(String discountCode, ID checkoutId, CheckoutDiscountCodeApplyV2PayloadQueryDefinition definition) {
            return object("checkoutDiscountCodeApplyV2", new CheckoutDiscountCodeApplyV2PayloadQuery(), definition::define, discountCode, checkoutId);
        }

        public MutationQuery checkoutDiscountCodeRemove(ID checkoutId, CheckoutDiscountCodeRemovePayloadQueryDefinition definition) {
            return object("checkoutDiscountCodeRemove", new CheckoutDiscountCodeRemovePayloadQuery(), definition::define, checkoutId);
        }

        public MutationQuery checkoutGiftCardsAppend(List<String> giftCardCodes, ID checkoutId, CheckoutGiftCardsAppendPayloadQueryDefinition definition) {
            return object("checkoutGiftCardsAppend", new CheckoutGiftCardsAppendPayloadQuery(), definition::define, giftCardCodes, checkoutId);
        }

        public MutationQuery checkoutGiftCardRemoveV2(ID appliedGiftCardId, ID checkoutId, CheckoutGiftCardRemoveV2PayloadQueryDefinition definition) {
            return object("checkoutGiftCardRemoveV2", new CheckoutGiftCardRemoveV2PayloadQuery(), definition::define, appliedGiftCardId, checkoutId);
        }

        public MutationQuery checkoutShippingLineUpdate(ID checkoutId, String shippingRateHandle, CheckoutShippingLineUpdatePayloadQueryDefinition definition) {
            return object("checkoutShippingLineUpdate", new CheckoutShippingLineUpdatePayloadQuery(), definition::define, checkoutId, shippingRateHandle);
        }

        public MutationQuery checkoutEmailUpdateV2(ID checkoutId, String email, CheckoutEmailUpdateV2PayloadQueryDefinition definition) {
            return object("checkoutEmailUpdateV2", new CheckoutEmailUpdateV2PayloadQuery(), definition::define, checkoutId, email);
        }

        public MutationQuery checkoutShippingAddressUpdateV2(MailingAddressInput shippingAddress, ID checkoutId, CheckoutShippingAddressUpdateV2PayloadQueryDefinition definition) {
            return object("checkoutShippingAddressUpdateV2", new CheckoutShippingAddressUpdateV2PayloadQuery(), definition::define, shippingAddress, checkoutId);
        }

        public MutationQuery checkoutAttributesUpdateV2(ID checkoutId, CheckoutAttributesUpdateV2Input input, CheckoutAttributesUpdateV2PayloadQueryDefinition definition) {
            return object("checkoutAttributesUpdateV2", new CheckoutAttributesUpdateV2PayloadQuery(), definition::define, checkoutId, input);
        }

        public MutationQuery checkoutLineItemsReplace(List<CheckoutLineItemInput> lineItems, ID checkoutId, CheckoutLineItemsReplacePayloadQueryDefinition definition) {
            return object("checkoutLineItemsReplace", new CheckoutLineItemsReplacePayloadQuery(), definition::define, lineItems, checkoutId);
        }

        public MutationQuery customerAccessTokenCreate(CustomerAccessTokenCreateInput input, CustomerAccessTokenCreatePayloadQueryDefinition definition) {
            return object("customerAccessTokenCreate", new CustomerAccessTokenCreatePayloadQuery(), definition::define, input);
        }

        public MutationQuery customerCreate(CustomerCreateInput input, CustomerCreatePayloadQueryDefinition definition) {
            return object("customerCreate", new CustomerCreatePayloadQuery(), definition::define, input);
        }

        public MutationQuery customerAddressCreate(String customerAccessToken, MailingAddressInput address, CustomerAddressCreatePayloadQueryDefinition definition) {
            return object("customerAddressCreate", new CustomerAddressCreatePayloadQuery(), definition::define, customerAccessToken, address);
        }

        public MutationQuery customerAddressDelete(ID id, String customerAccessToken, CustomerAddressDeletePayloadQueryDefinition definition) {
            return object("customerAddressDelete", new CustomerAddressDeletePayloadQuery(), definition::define, id, customerAccessToken);
        }

        public MutationQuery customerAddressUpdate(String customerAccessToken, ID id, MailingAddressInput address, CustomerAddressUpdatePayloadQueryDefinition definition) {
            return object("customerAddressUpdate", new CustomerAddressUpdatePayloadQuery(), definition::define, customerAccessToken, id, address);
        }

        public MutationQuery customerUpdate(String customerAccessToken, CustomerUpdateInput customer, CustomerUpdatePayloadQueryDefinition definition) {
            return object("customerUpdate", new CustomerUpdatePayloadQuery(), definition::define, customerAccessToken, customer);
        }

        public MutationQuery customerRecover(String email, CustomerRecoverPayloadQueryDefinition definition) {
            return object("customerRecover", new CustomerRecoverPayloadQuery(), definition::define, email);
        }
    }

    public static class QueryRootQuery extends Selection<QueryRootQuery> {
        QueryRootQuery() { super(QueryRoot::new); }

        public QueryRootQuery node(ID id, NodeQueryDefinition definition) {
            return object("node", new NodeQuery(), definition::define, id);
        }

        public QueryRootQuery customer(String customerAccessToken, CustomerQueryDefinition definition) {
            return object("customer", new CustomerQuery(), definition::define, customerAccessToken);
        }
    }

    public static class NodeQuery extends Selection<NodeQuery> {
        NodeQuery() { super(null); }

        public NodeQuery onCheckout(CheckoutQueryDefinition definition) {
            return object("on Checkout", new CheckoutQuery(), definition::define);
        }
    }

    public static class CheckoutQuery extends Selection<CheckoutQuery> {
        CheckoutQuery() { super(Checkout::new); field("id"); }

        public CheckoutQuery webUrl() { return field("webUrl"); }
        public CheckoutQuery note() { return field("note"); }
        public CheckoutQuery requiresShipping() { return field("requiresShipping"); }
        public CheckoutQuery taxesIncluded() { return field("taxesIncluded"); }
        public CheckoutQuery taxExempt() { return field("taxExempt"); }
        public CheckoutQuery totalPriceV2(MoneyV2QueryDefinition definition) { return object("totalPriceV2", new MoneyV2Query(), definition::define); }
        public CheckoutQuery subtotalPriceV2(MoneyV2QueryDefinition definition) { return object("subtotalPriceV2", new MoneyV2Query(), definition::define); }
        public CheckoutQuery totalTaxV2(MoneyV2QueryDefinition definition) { return object("totalTaxV2", new MoneyV2Query(), definition::define); }
        public CheckoutQuery paymentDueV2(MoneyV2QueryDefinition definition) { return object("paymentDueV2", new MoneyV2Query(), definition::define); }
        public CheckoutQuery shippingAddress(MailingAddressQueryDefinition definition) { return object("shippingAddress", new MailingAddressQuery(), definition::define); }
        public CheckoutQuery appliedGiftCards(AppliedGiftCardQueryDefinition definition) { return object("appliedGiftCards", new AppliedGiftCardQuery(), definition::define); }
        public CheckoutQuery shippingLine(ShippingRateQueryDefinition definition) { return object("shippingLine", new ShippingRateQuery(), definition::define); }
        public CheckoutQuery availableShippingRates(AvailableShippingRatesQueryDefinition definition) { return object("availableShippingRates", new AvailableShippingRatesQuery(), definition::define); }
        public CheckoutQuery order(OrderQueryDefinition definition) { return object("order", new OrderQuery(), definition::define); }
    }

    public static class MoneyV2Query extends Selection<MoneyV2Query> {
        MoneyV2Query() { super(MoneyV2::new); }

        public MoneyV2Query amount() { return field("amount"); }
        public MoneyV2Query currencyCode() { return field("currencyCode"); }
    }

    public static class MailingAddressQuery extends Selection<MailingAddressQuery> {
        MailingAddressQuery() { super(MailingAddress::new); field("id"); }

        public MailingAddressQuery name() { return field("name"); }
        public MailingAddressQuery firstName() { return field("firstName"); }
        public MailingAddressQuery lastName() { return field("lastName"); }
        public MailingAddressQuery company() { return field("company"); }
        public MailingAddressQuery address1() { return field("address1"); }
        public MailingAddressQuery address2() { return field("address2"); }
        public MailingAddressQuery city() { return field("city"); }
        public MailingAddressQuery province() { return field("province"); }
        public MailingAddressQuery country() { return field("country"); }
        public MailingAddressQuery countryCodeV2() { return field("countryCodeV2"); }
        public MailingAddressQuery zip() { return field("zip"); }
        public MailingAddressQuery phone() { return field("phone"); }
    }

    public static class MailingAddressConnectionQuery extends Selection<MailingAddressConnectionQuery> {
        MailingAddressConnectionQuery() { super(MailingAddressConnection::new); }

        public MailingAddressConnectionQuery edges(MailingAddressEdgeQueryDefinition definition) { return object("edges", new MailingAddressEdgeQuery(), definition::define); }
    }

    public static class MailingAddressEdgeQuery extends Selection<MailingAddressEdgeQuery> {
        MailingAddressEdgeQuery() { super(MailingAddressEdge::new); }

        public MailingAddressEdgeQuery node(MailingAddressQueryDefinition definition) { return object("node", new MailingAddressQuery(), definition::define); }
    }

    public static class CheckoutUserErrorQuery extends Selection<CheckoutUserErrorQuery> {
        CheckoutUserErrorQuery() { super(CheckoutUserError::new); }

        public CheckoutUserErrorQuery field() { return field("field"); }
        public CheckoutUserErrorQuery message() { return field("message"); }
    }

    public static class CustomerUserErrorQuery extends Selection<CustomerUserErrorQuery> {
        CustomerUserErrorQuery() { super(CustomerUserError::new); }

        public CustomerUserErrorQuery field() { return field("field"); }
        public CustomerUserErrorQuery message() { return field("message"); }
    }

    public static class AppliedGiftCardQuery extends Selection<AppliedGiftCardQuery> {
        AppliedGiftCardQuery() { super(AppliedGiftCard::new); field("id"); }

        public AppliedGiftCardQuery amountUsedV2(MoneyV2QueryDefinition definition) { return object("amountUsedV2", new MoneyV2Query(), definition::define); }
        public AppliedGiftCardQuery balanceV2(MoneyV2QueryDefinition definition) { return object("balanceV2", new MoneyV2Query(), definition::define); }
    }

    public static class AvailableShippingRatesQuery extends Selection<AvailableShippingRatesQuery> {
        AvailableShippingRatesQuery() { super(AvailableShippingRates::new); }

        public AvailableShippingRatesQuery ready() { return field("ready"); }
        public AvailableShippingRatesQuery shippingRates(ShippingRateQueryDefinition definition) { return object("shippingRates", new ShippingRateQuery(), definition::define); }
    }

    public static class ShippingRateQuery extends Selection<ShippingRateQuery> {
        ShippingRateQuery() { super(ShippingRate::new); }

        public ShippingRateQuery handle() { return field("handle"); }
        public ShippingRateQuery title() { return field("title"); }
        public ShippingRateQuery priceV2(MoneyV2QueryDefinition definition) { return object("priceV2", new MoneyV2Query(), definition::define); }
    }

    public static class OrderQuery extends Selection<OrderQuery> {
        OrderQuery() { super(Order::new); field("id"); }

        public OrderQuery orderNumber() { return field("orderNumber"); }
        public OrderQuery processedAt() { return field("processedAt"); }
        public OrderQuery totalPriceV2(MoneyV2QueryDefinition definition) { return object("totalPriceV2", new MoneyV2Query(), definition::define); }
    }

    public static class CustomerQuery extends Selection<CustomerQuery> {
        CustomerQuery() { super(Customer::new); }

        public CustomerQuery id() { return field("id"); }
        public CustomerQuery email() { return field("email"); }
        public CustomerQuery firstName() { return field("firstName"); }
        public CustomerQuery lastName() { return field("lastName"); }
        public CustomerQuery phone() { return field("phone"); }
        public CustomerQuery tags() { return field("tags"); }
        public CustomerQuery addresses(AddressesArgumentsDefinition argsDef, MailingAddressConnectionQueryDefinition definition) {
            AddressesArguments args = new AddressesArguments();
            argsDef.define(args);
            // Only first is supported, and it is stored as the field's single argument even when
            // it is null, where the SDK's arguments also take after, last, before and reverse and
            // leave out any that are null.
            return object("addresses", new MailingAddressConnectionQuery(), definition::define, args.first);
        }

        public interface AddressesArgumentsDefinition { void define(AddressesArguments args); }

        public static class AddressesArguments {
            Integer first;

            public AddressesArguments first(Integer value) { first = value; return this; }
        }
    }

    public static class CustomerAccessTokenQuery extends Selection<CustomerAccessTokenQuery> {
        CustomerAccessTokenQuery() { super(CustomerAccessToken::new); }

        public CustomerAccessTokenQuery accessToken() { return field("accessToken"); }
    }

    /** The payload selections of the checkout mutations: the checkout and its user errors. */
    public abstract static class CheckoutPayloadQuery<Q extends CheckoutPayloadQuery<Q>> extends Selection<Q> {
        CheckoutPayloadQuery(Supplier<? extends Response> response) { super(response); }

        public Q checkout(CheckoutQueryDefinition definition) { return object("checkout", new CheckoutQuery(), definition::define); }
        public Q checkoutUserErrors(CheckoutUserErrorQueryDefinition definition) { return object("checkoutUserErrors", new CheckoutUserErrorQuery(), definition::define); }
    }

    public static class CheckoutCreatePayloadQuery extends CheckoutPayloadQuery<CheckoutCreatePayloadQuery> {
        CheckoutCreatePayloadQuery() { super(CheckoutCreatePayload::new); }
    }

    public static class CheckoutDiscountCodeApplyV2PayloadQuery extends CheckoutPayloadQuery<CheckoutDiscountCodeApplyV2PayloadQuery> {
        CheckoutDiscountCodeApplyV2PayloadQuery() { super(CheckoutDiscountCodeApplyV2Payload::new); }
    }

    public static class CheckoutDiscountCodeRemovePayloadQuery extends CheckoutPayloadQuery<CheckoutDiscountCodeRemovePayloadQuery> {
        CheckoutDiscountCodeRemovePayloadQuery() { super(CheckoutDiscountCodeRemovePayload::new); }
    }

    public static class CheckoutGiftCardsAppendPayloadQuery extends CheckoutPayloadQuery<CheckoutGiftCardsAppendPayloadQuery> {
        CheckoutGiftCardsAppendPayloadQuery() { super(CheckoutGiftCardsAppendPayload::new); }
    }

    public static class CheckoutGiftCardRemoveV2PayloadQuery extends CheckoutPayloadQuery<CheckoutGiftCardRemoveV2PayloadQuery> {
        CheckoutGiftCardRemoveV2PayloadQuery() { super(CheckoutGiftCardRemoveV2Payload::new); }
    }

    public static class CheckoutShippingLineUpdatePayloadQuery extends CheckoutPayloadQuery<CheckoutShippingLineUpdatePayloadQuery> {
        CheckoutShippingLineUpdatePayloadQuery() { super(CheckoutShippingLineUpdatePayload::new); }
    }

    public static class CheckoutEmailUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutEmailUpdateV2PayloadQuery> {
        /**
         * Answered into a plain CheckoutPayload, as are the two payload queries below; Mutation
         * has no getter for these three fields, unlike the SDK, which gives each mutation its own
         * payload class and getter.
         */
        CheckoutEmailUpdateV2PayloadQuery() { super(CheckoutPayload::new); }
    }

    public static class CheckoutShippingAddressUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutShippingAddressUpdateV2PayloadQuery> {
        CheckoutShippingAddressUpdateV2PayloadQuery() { super(CheckoutPayload::new); }
    }

    public static class CheckoutAttributesUpdateV2PayloadQuery extends CheckoutPayloadQuery<CheckoutAttributesUpdateV2PayloadQuery> {
        CheckoutAttributesUpdateV2PayloadQuery() { super(CheckoutPayload::new); }
    }

    public static class CheckoutLineItemsReplacePayloadQuery extends Selection<CheckoutLineItemsReplacePayloadQuery> {
        CheckoutLineItemsReplacePayloadQuery() { super(CheckoutLineItemsReplacePayload::new); }

        public CheckoutLineItemsReplacePayloadQuery checkout(CheckoutQueryDefinition definition) { return object("checkout", new CheckoutQuery(), definition::define); }
        public CheckoutLineItemsReplacePayloadQuery userErrors(CheckoutUserErrorQueryDefinition definition) { return object("userErrors", new CheckoutUserErrorQuery(), definition::define); }
    }

    /** The payload selections of the customer mutations: at least their user errors. */
    public abstract static class CustomerPayloadQuery<Q extends CustomerPayloadQuery<Q>> extends Selection<Q> {
        CustomerPayloadQuery(Supplier<? extends Response> response) { super(response); }

        public Q customerUserErrors(CustomerUserErrorQueryDefinition definition) { return object("customerUserErrors", new CustomerUserErrorQuery(), definition::define); }
    }

    public static class CustomerAccessTokenCreatePayloadQuery extends CustomerPayloadQuery<CustomerAccessTokenCreatePayloadQuery> {
        CustomerAccessTokenCreatePayloadQuery() { super(CustomerAccessTokenCreatePayload::new); }

        public CustomerAccessTokenCreatePayloadQuery customerAccessToken(CustomerAccessTokenQueryDefinition definition) { return object("customerAccessToken", new CustomerAccessTokenQuery(), definition::define); }
    }

    public static class CustomerCreatePayloadQuery extends CustomerPayloadQuery<CustomerCreatePayloadQuery> {
        CustomerCreatePayloadQuery() { super(CustomerCreatePayload::new); }

        public CustomerCreatePayloadQuery customer(CustomerQueryDefinition definition) { return object("customer", new CustomerQuery(), definition::define); }
    }

    public static class CustomerAddressCreatePayloadQuery extends CustomerPayloadQuery<CustomerAddressCreatePayloadQuery> {
        CustomerAddressCreatePayloadQuery() { super(CustomerAddressCreatePayload::new); }

        public CustomerAddressCreatePayloadQuery customerAddress(MailingAddressQueryDefinition definition) { return object("customerAddress", new MailingAddressQuery(), definition::define); }
    }

    public static class CustomerAddressUpdatePayloadQuery extends CustomerPayloadQuery<CustomerAddressUpdatePayloadQuery> {
        CustomerAddressUpdatePayloadQuery() { super(CustomerAddressUpdatePayload::new); }

        public CustomerAddressUpdatePayloadQuery customerAddress(MailingAddressQueryDefinition definition) { return object("customerAddress", new MailingAddressQuery(), definition::define); }
    }

    public static class CustomerAddressDeletePayloadQuery extends CustomerPayloadQuery<CustomerAddressDeletePayloadQuery> {
        CustomerAddressDeletePayloadQuery() { super(CustomerAddressDeletePayload::new); }

        public CustomerAddressDeletePayloadQuery deletedCustomerAddressId() { return field("deletedCustomerAddressId"); }
    }

    public static class CustomerUpdatePayloadQuery extends CustomerPayloadQuery<CustomerUpdatePayloadQuery> {
        CustomerUpdatePayloadQuery() { super(CustomerUpdatePayload::new); }

        public CustomerUpdatePayloadQuery customer(CustomerQueryDefinition definition) { return object("customer", new CustomerQuery(), definition::define); }
    }

    public static class CustomerRecoverPayloadQuery extends CustomerPayloadQuery<CustomerRecoverPayloadQuery> {
        CustomerRecoverPayloadQuery() { super(CustomerRecoverPayload::new); }
    }

    // ---- inputs ----

    public static class MailingAddressInput implements Serializable {
        public String address1, address2, city, company, country, firstName, lastName, phone, province, zip;

        public MailingAddressInput setAddress1(String address1) { this.address1 = address1; return this; }
        public MailingAddressInput setAddress2(String address2) { this.address2 = address2; return this; }
        public MailingAddressInput setCity(String city) { this.city = city; return this; }
        public MailingAddressInput setCompany(String company) { this.company = company; return this; }
        public MailingAddressInput setCountry(String country) { this.country = country; return this; }
        public MailingAddressInput setFirstName(String firstName) { this.firstName = firstName; return this; }
        public MailingAddressInput setLastName(String lastName) { this.lastName = lastName; return this; }
        public MailingAddressInput setPhone(String phone) { this.phone = phone; return this; }
        public MailingAddressInput setProvince(String province) { this.province = province; return this; }
        public MailingAddressInput setZip(String zip) { this.zip = zip; return this; }
    }

    public static class AttributeInput implements Serializable {
        public final String key, value;

        public AttributeInput(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static class CheckoutLineItemInput implements Serializable {
        public final int quantity;
        public final ID variantId;
        public List<AttributeInput> customAttributes;

        public CheckoutLineItemInput(int quantity, ID variantId) {
            this.quantity = quantity;
            this.variantId = variantId;
        }

        public CheckoutLineItemInput setCustomAttributes(List<AttributeInput> customAttributes) { this.customAttributes = customAttributes; return this; }
    }

    public static class CheckoutCreateInput implements Serializable {
        public String email, note;
        public MailingAddressInput shippingAddress;
        public Boolean allowPartialAddresses;
        public List<CheckoutLineItemInput> lineItems;
        public List<AttributeInput> customAttributes;

        public CheckoutCreateInput setEmail(String email) { this.email = email; return this; }
        public CheckoutCreateInput setShippingAddress(MailingAddressInput shippingAddress) { this.shippingAddress = shippingAddress; return this; }
        public CheckoutCreateInput setAllowPartialAddresses(Boolean allowPartialAddresses) { this.allowPartialAddresses = allowPartialAddresses; return this; }
        public CheckoutCreateInput setNote(String note) { this.note = note; return this; }
        public CheckoutCreateInput setLineItems(List<CheckoutLineItemInput> lineItems) { this.lineItems = lineItems; return this; }
        public CheckoutCreateInput setCustomAttributes(List<AttributeInput> customAttributes) { this.customAttributes = customAttributes; return this; }
    }

    public static class CheckoutAttributesUpdateV2Input implements Serializable {
        public String note;
        public Boolean allowPartialAddresses;
        public List<AttributeInput> customAttributes;

        public CheckoutAttributesUpdateV2Input setAllowPartialAddresses(Boolean allowPartialAddresses) { this.allowPartialAddresses = allowPartialAddresses; return this; }
        public CheckoutAttributesUpdateV2Input setNote(String note) { this.note = note; return this; }
        public CheckoutAttributesUpdateV2Input setCustomAttributes(List<AttributeInput> customAttributes) { this.customAttributes = customAttributes; return this; }
    }

    public static class CustomerAccessTokenCreateInput implements Serializable {
        public final String email, password;

        public CustomerAccessTokenCreateInput(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    public static class CustomerCreateInput implements Serializable {
        public final String email, password;
        public String firstName, lastName, phone;

        public CustomerCreateInput(String email, String password) {
            this.email = email;
            this.password = password;
        }

        public CustomerCreateInput setFirstName(String firstName) { this.firstName = firstName; return this; }
        public CustomerCreateInput setLastName(String lastName) { this.lastName = lastName; return this; }
        public CustomerCreateInput setPhone(String phone) { this.phone = phone; return this; }
    }

    public static class CustomerUpdateInput implements Serializable {
        public String firstName, lastName, phone;
        public Boolean acceptsMarketing;

        public CustomerUpdateInput setFirstName(String firstName) { this.firstName = firstName; return this; }
        public CustomerUpdateInput setLastName(String lastName) { this.lastName = lastName; return this; }
        public CustomerUpdateInput setPhone(String phone) { this.phone = phone; return this; }
        public CustomerUpdateInput setAcceptsMarketing(Boolean acceptsMarketing) { this.acceptsMarketing = acceptsMarketing; return this; }
    }

    // ---- responses ----

    public static class Mutation extends Response {
        public CheckoutCreatePayload getCheckoutCreate() { return value("checkoutCreate"); }
        public CheckoutDiscountCodeApplyV2Payload getCheckoutDiscountCodeApplyV2() { return value("checkoutDiscountCodeApplyV2"); }
        public CheckoutDiscountCodeRemovePayload getCheckoutDiscountCodeRemove() { return value("checkoutDiscountCodeRemove"); }
        public CheckoutGiftCardsAppendPayload getCheckoutGiftCardsAppend() { return value("checkoutGiftCardsAppend"); }
        public CheckoutGiftCardRemoveV2Payload getCheckoutGiftCardRemoveV2() { return value("checkoutGiftCardRemoveV2"); }
        public CheckoutShippingLineUpdatePayload getCheckoutShippingLineUpdate() { return value("checkoutShippingLineUpdate"); }
        public CheckoutLineItemsReplacePayload getCheckoutLineItemsReplace() { return value("checkoutLineItemsReplace"); }
        public CustomerAccessTokenCreatePayload getCustomerAccessTokenCreate() { return value("customerAccessTokenCreate"); }
        public CustomerCreatePayload getCustomerCreate() { return value("customerCreate"); }
        public CustomerAddressCreatePayload getCustomerAddressCreate() { return value("customerAddressCreate"); }
        public CustomerAddressUpdatePayload getCustomerAddressUpdate() { return value("customerAddressUpdate"); }
        public CustomerAddressDeletePayload getCustomerAddressDelete() { return value("customerAddressDelete"); }
        public CustomerUpdatePayload getCustomerUpdate() { return value("customerUpdate"); }
        public CustomerRecoverPayload getCustomerRecover() { return value("customerRecover"); }
    }

    public static class QueryRoot extends Response {
        public Node getNode() { return value("node"); }
        public Customer getCustomer() { return value("customer"); }
    }

    /**
     * The SDK's Checkout also has getters for requiresShipping, taxExempt, subtotalPriceV2,
     * paymentDueV2, shippingAddress and shippingLine; CheckoutQuery can select them, but this
     * class has no getter for them.
     */
    public static class Checkout extends Response implements Node {
        public ID getId() { return value("id"); }
        public String getWebUrl() { return value("webUrl"); }
        public String getNote() { return value("note"); }
        public Boolean getTaxesIncluded() { return value("taxesIncluded"); }
        public MoneyV2 getTotalPriceV2() { return value("totalPriceV2"); }
        public MoneyV2 getTotalTaxV2() { return value("totalTaxV2"); }
        public List<AppliedGiftCard> getAppliedGiftCards() { return value("appliedGiftCards"); }
        public AvailableShippingRates getAvailableShippingRates() { return value("availableShippingRates"); }
        public Order getOrder() { return value("order"); }
    }

    public static class MoneyV2 extends Response {
        /**
         * MoneyV2Query can select currencyCode, but there is no getCurrencyCode here as there is
         * in the SDK.
         */
        public String getAmount() { return value("amount"); }
    }

    /**
     * No getName or getCompany here, though MailingAddressQuery can select both and the SDK's
     * class reads them.
     */
    public static class MailingAddress extends Response {
        public ID getId() { return value("id"); }
        public String getFirstName() { return value("firstName"); }
        public String getLastName() { return value("lastName"); }
        public String getAddress1() { return value("address1"); }
        public String getAddress2() { return value("address2"); }
        public String getCity() { return value("city"); }
        public String getProvince() { return value("province"); }
        public String getCountry() { return value("country"); }
        /** The country's ISO code (an enum in the SDK; the app only prints it). */
        public String getCountryCodeV2() { return value("countryCodeV2"); }
        public String getZip() { return value("zip"); }
        public String getPhone() { return value("phone"); }
    }

    public static class MailingAddressConnection extends Response {
        public List<MailingAddressEdge> getEdges() { return value("edges"); }
    }

    public static class MailingAddressEdge extends Response {
        public MailingAddress getNode() { return value("node"); }
    }

    /**
     * The SDK's user errors also give getField for the field path; CheckoutUserErrorQuery and
     * CustomerUserErrorQuery can select it, but neither error class here reads it.
     */
    public static class CheckoutUserError extends Response {
        public String getMessage() { return value("message"); }
    }

    public static class CustomerUserError extends Response {
        public String getMessage() { return value("message"); }
    }

    /**
     * balanceV2 can be selected but has no getter here, unlike the SDK's AppliedGiftCard.
     */
    public static class AppliedGiftCard extends Response {
        public ID getId() { return value("id"); }
        public MoneyV2 getAmountUsedV2() { return value("amountUsedV2"); }
    }

    public static class AvailableShippingRates extends Response {
        public Boolean getReady() { return value("ready"); }
        public List<ShippingRate> getShippingRates() { return value("shippingRates"); }
    }

    public static class ShippingRate extends Response {
        public String getHandle() { return value("handle"); }
        public String getTitle() { return value("title"); }
        public MoneyV2 getPriceV2() { return value("priceV2"); }
    }

    /**
     * Only the id is read back; orderNumber, processedAt and totalPriceV2, which OrderQuery can
     * select, have getters in the SDK but not here.
     */
    public static class Order extends Response {
        public ID getId() { return value("id"); }
    }

    /**
     * email can be selected through CustomerQuery but, unlike the SDK's Customer, this class has
     * no getEmail.
     */
    public static class Customer extends Response {
        public ID getId() { return value("id"); }
        public String getFirstName() { return value("firstName"); }
        public String getLastName() { return value("lastName"); }
        public String getPhone() { return value("phone"); }
        public List<String> getTags() { return value("tags"); }
        public MailingAddressConnection getAddresses() { return value("addresses"); }
    }

    public static class CustomerAccessToken extends Response {
        public String getAccessToken() { return value("accessToken"); }
    }

    public static class CheckoutPayload extends Response {
        public Checkout getCheckout() { return value("checkout"); }
        public List<CheckoutUserError> getCheckoutUserErrors() { return value("checkoutUserErrors"); }
    }

    public static class CheckoutCreatePayload extends CheckoutPayload { }
    public static class CheckoutDiscountCodeApplyV2Payload extends CheckoutPayload { }
    public static class CheckoutDiscountCodeRemovePayload extends CheckoutPayload { }
    public static class CheckoutGiftCardsAppendPayload extends CheckoutPayload { }
    public static class CheckoutGiftCardRemoveV2Payload extends CheckoutPayload { }
    public static class CheckoutShippingLineUpdatePayload extends CheckoutPayload { }

    public static class CheckoutLineItemsReplacePayload extends Response {
        public Checkout getCheckout() { return value("checkout"); }
        public List<CheckoutUserError> getUserErrors() { return value("userErrors"); }
    }

    public static class CustomerPayload extends Response {
        public List<CustomerUserError> getCustomerUserErrors() { return value("customerUserErrors"); }
    }

    public static class CustomerAccessTokenCreatePayload extends CustomerPayload {
        public CustomerAccessToken getCustomerAccessToken() { return value("customerAccessToken"); }
    }

    public static class CustomerCreatePayload extends CustomerPayload {
        public Customer getCustomer() { return value("customer"); }
    }

    public static class CustomerAddressCreatePayload extends CustomerPayload {
        public MailingAddress getCustomerAddress() { return value("customerAddress"); }
    }

    public static class CustomerAddressUpdatePayload extends CustomerPayload {
        public MailingAddress getCustomerAddress() { return value("customerAddress"); }
    }

    public static class CustomerAddressDeletePayload extends CustomerPayload {
        public String getDeletedCustomerAddressId() { return value("deletedCustomerAddressId"); }
    }

    public static class CustomerUpdatePayload extends CustomerPayload { }

    public static class CustomerRecoverPayload extends CustomerPayload { }
}
