// Part of the app's server stand-in (see ApiStandIn): courses and training (columns, subjects, audio), business TV and success cases (part B).
package server;

class Training {

    static void register(ApiStandIn server) {
    }
}
