// Part of the app's server stand-in (see ApiStandIn): feeds, articles, videos, courses, business TV, topics, and what users do to content (part B).
package server;

class Content {

    static void register(ApiStandIn server) {
    }
}
