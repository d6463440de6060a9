/*
 * Holds one payment gateway choice for an order: its name, path, logo, base URL and order id.
 */
package app.model;

public class PaymentGateway {
    String gateway_base_url;
    String gatewaylogo;
    String gatewayname;
    String gatewaypath;
    String order_id;

    /**
     * This is the only constructor, so all five values are given at creation, and any of them may
     * be changed later through its setter. The argument order (name, path, logo, base URL, order
     * id) differs from the field order.
     */
    public PaymentGateway(String gatewayname, String gatewaypath, String gatewaylogo, String gateway_base_url, String order_id) {
        this.gatewayname = gatewayname;
        this.gatewaypath = gatewaypath;
        this.gatewaylogo = gatewaylogo;
        this.gateway_base_url = gateway_base_url;
        this.order_id = order_id;
    }

    public String getGateway_base_url() {
        return gateway_base_url;
    }

    public String getGatewaylogo() {
        return gatewaylogo;
    }

    public String getGatewayname() {
        return gatewayname;
    }

    public String getGatewaypath() {
        return gatewaypath;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setGateway_base_url(String gateway_base_url) {
        this.gateway_base_url = gateway_base_url;
    }

    public void setGatewaylogo(String gatewaylogo) {
        this.gatewaylogo = gatewaylogo;
    }

    public void setGatewayname(String gatewayname) {
        this.gatewayname = gatewayname;
    }

    public void setGatewaypath(String gatewaypath) {
        this.gatewaypath = gatewaypath;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
