/*
 * Part of the stand-in for the app's own server (see StandInServer): the requests of one area.
 * Membership status (5.8 tag 166, SubscriptionManager): answered from the membership end per user
 * that the payment area keeps (store "pay.members", set when a member order is paid); flag 1 while
 * that end lies ahead, else flag 0. The membership page (bs/apply/member) is a small HTML page
 * that says whether the asking user is a member.
 */
package standin;

import org.json.JSONObject;

final class MemberRoutes {

    private MemberRoutes() {
    }

    static void register(StandInServer server) {
        server.on("/mobile/serverx/android/5.8?tag=166", request -> {
            Long end = PayRoutes.members(server).get(String.valueOf(request.param("user")));
            long now = System.currentTimeMillis();
            JSONObject reply = new JSONObject().put("flag", PayRoutes.isMember(end, now) ? 1 : 0).put("timestamp", now);
            return StandInServer.Reply.json(end == null ? reply : reply.put("startDate", now).put("expireDate", end));
        });
        server.on("s.bookapp.example/mobile/reader/bs/apply/member", request -> {
            Long end = PayRoutes.members(server).get(String.valueOf(request.param("user")));
            boolean member = PayRoutes.isMember(end, System.currentTimeMillis());
            return StandInServer.Reply.html(WebRoutes.page(member ? "会员有效期至 " + new java.util.Date(end) : "开通会员", "", ""));
        });
    }
}
