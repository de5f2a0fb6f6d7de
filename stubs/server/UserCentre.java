// Part of the app's server stand-in (see ApiStandIn): messages and chats, points and level, income and withdrawals, orders, shop, coupons, feedback and the user centre's other calls (part C).
package server;

class UserCentre {

    static void register(ApiStandIn server) {
    }
}
