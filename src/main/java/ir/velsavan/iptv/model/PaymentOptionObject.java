/*
 * The payment method for an order. provider names it, and the options object whose name matches
 * the provider carries its token or URL.
 */
package ir.velsavan.iptv.model;

public class PaymentOptionObject {
    public enum ProviderEnum {
        Top, Web, Card2CardTop
    }

    /**
     * The other options objects are not used by the matching shown here, which goes only by
     * provider.
     */
    public ProviderEnum provider;
    public TopOptions top_options;
    public WebOptions web_options;
    public Card2CardTopOptions card2cardtop_options;

    public static class TopOptions {
        public String token;
        public String type;
    }

    public static class WebOptions {
        public String url;
    }

    public static class Card2CardTopOptions {
        public String token;
    }
}
