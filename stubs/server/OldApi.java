// Part of the app's server stand-in (see ApiStandIn): the older screens' API, /?method=mobile.…: accounts, topics and circles, their articles, search, push and complaints (part D).
package server;

class OldApi {

    static void register(ApiStandIn server) {
    }
}
