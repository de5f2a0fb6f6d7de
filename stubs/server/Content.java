// Part of the app's server stand-in (see ApiStandIn): feeds, articles, videos and image-texts, topics, and what users do to content (part B).
package server;

class Content {

    static void register(ApiStandIn server) {
    }
}
