// Part of the app's server stand-in (see ApiStandIn): the older screens' API, /?method=mobile.… (part D).
package server;

class OldApi {

    static void register(ApiStandIn server) {
    }
}
