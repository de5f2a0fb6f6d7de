// Part of the app's server stand-in (see ApiStandIn): questions and answers, projects, messages, points, income, withdrawals and orders (part C).
package server;

class Business {

    static void register(ApiStandIn server) {
    }
}
