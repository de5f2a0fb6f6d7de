// Part of the app's server stand-in (see ApiStandIn): questions and answers, projects, and the leads and customer-service chat hosts (part C).
package server;

class Business {

    static void register(ApiStandIn server) {
    }
}
