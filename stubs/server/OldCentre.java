// Part of the app's server stand-in (see ApiStandIn): the older screens' questions and answers, projects and user centre, /?method=mobile.… (part D).
package server;

class OldCentre {

    static void register(ApiStandIn server) {
    }
}
