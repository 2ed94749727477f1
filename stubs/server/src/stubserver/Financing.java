// Stand-in for the app's backend server (not in the project); see StubServer and the README.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.row;
import static stubserver.StubServer.state;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.State.Bill;
import stubserver.State.User;

/**
 * The management tab's lists: financing/* (my trading, my reservations, bill management) and message/*.
 * Each "up*" removes its row, so later pages leave it out.
 */
final class Financing {
    private Financing() {}

    static void register(Map<String, Handler> routes) {
        routes.put("financing/BillPayment/getBillPayment", mine(s -> s.billPayments, x -> x.userId, "billPaymentlist"));
        routes.put("financing/BillPayment/upBillPayment", up(s -> s.billPayments, "page.id", x -> x.id, "删除成功"));
        routes.put("financing/FinancProduct/getFinancProduct", mine(s -> s.financProducts, x -> x.userId, "financProductlist"));
        routes.put("financing/FinancProduct/upFinancProduct", up(s -> s.financProducts, "page.id", x -> x.financingProductId, "删除成功"));
        routes.put("financing/FinancProductBuy/getFinancProductBuy", mine(s -> s.bids, x -> x.userId, "financProductBuylist"));
        routes.put("financing/FinancProductBuy/upFinancProductBuy", up(s -> s.bids, "page.id", x -> x.auctionId, "删除成功"));
        routes.put("financing/BillProduct/getBillProduct", mine(s -> s.productOrders, x -> x.userId, "billProductlist"));
        routes.put("financing/BillProduct/upBillProduct", up(s -> s.productOrders, "page.orderNo", x -> x.billorderno, "删除成功"));
        routes.put("financing/BillBuy/getBillBuy", mine(s -> s.billBuys, x -> x.userId, "billBuylist"));
        routes.put("financing/BillBuy/upBillBuy", up(s -> s.billBuys, "page.orderNo", x -> x.buyBillOrderNo, "撤单成功"));
        routes.put("financing/BillSell/getBillSell", mine(s -> s.billSells, x -> x.userId, "billSelllist"));
        routes.put("financing/BillSell/upBillSell", up(s -> s.billSells, "page.orderNo", x -> x.sellBillOrderNo, "撤单成功"));
        routes.put("financing/AuctionProduct/getAuctionProduct", Financing::getAuctionProduct);
        routes.put("financing/BillCount/getBillCount", Financing::getBillCount);
        routes.put("financing/BillManage/getBillManageAvailable", bills("0", "billManageAvailablelist"));
        routes.put("financing/BillManage/getBillManageFreeze", bills("1", "billManageFreezelist"));
        routes.put("financing/BillManage/getBillManageSold", bills("2", "billManageSoldlist"));
        routes.put("financing/saveBillRelease", Financing::saveBillRelease);
        routes.put("message/getBazMessageList", messages("baz"));
        routes.put("message/getSysMessageList", messages("sys"));
    }

    /** A page (page.pageNumber, page.pageSize 5) of the rows of page.userId, under the reply key. */
    private static <T> Handler mine(Function<State, List<T>> list, Function<T, String> owner, String key) {
        return r -> {
            String userId = r.user("page.userId").userId;
            return ok("ok", key, StubServer.page(StubServer.where(list.apply(state), x -> owner.apply(x).equals(userId)), r, "page", 5));
        };
    }

    /** Removes the row whose key equals the parameter. */
    private static <T> Handler up(Function<State, List<T>> list, String param, Function<T, String> key, String msg) {
        return r -> {
            String id = r.need(param, "记录不存在");
            if (!list.apply(state).removeIf(x -> id.equals(key.apply(x)))) throw fail("记录不存在");
            return ok(msg);
        };
    }

    /** 出价记录: the bids on financing product page.productId (a listing's financingProductId or a bid's productId), 10 a page. */
    private static Map<String, Object> getAuctionProduct(Req r) {
        String productId = r.need("page.productId", "产品不存在");
        List<Object> rows = new ArrayList<>();
        for (State.Bid b : StubServer.page(StubServer.where(state.bids, b -> b.productId.equals(productId)), r, "page", 10)) {
            User bidder = state.user(b.userId);
            rows.add(row("username", bidder.loginId, "facevalue", b.faceValue, "bidrate", b.bidRate, "bidtime", b.bidTime,
                    "billstatus", b.bidState, "billname", "", "postaddr", bidder.postAddr, "cellphone", bidder.cellphone));
        }
        return ok("ok", "auctionProductlist", rows);
    }

    private static Map<String, Object> getBillCount(Req r) {
        String userId = r.user("page.userId").userId;
        int[] n = new int[3];
        for (Bill b : state.bills) if (b.userId.equals(userId)) n[Integer.parseInt(b.status)]++;
        return ok("ok", "billCountlist", List.of(row("validBill", n[0], "freezeBill", n[1], "soldBill", n[2])));
    }

    /** The user's bills in one status ("0" available, "1" frozen, "2" sold), paged. */
    private static Handler bills(String status, String key) {
        return r -> {
            String userId = r.user("page.userId").userId;
            List<Object> rows = new ArrayList<>();
            for (Bill b : StubServer.page(StubServer.where(state.bills, b -> b.userId.equals(userId) && b.status.equals(status)), r, "page", 5))
                rows.add(row("billId", b.billId, "billcode", b.billCode, "billamount", money(b.amount),
                        "updatetime", b.updatetime, "billstatusdisplay", b.billstatusdisplay));
            return ok("ok", key, rows);
        };
    }

    /** Releases the chosen available bills (page.bills, comma-joined ids) as products: they become frozen. */
    private static Map<String, Object> saveBillRelease(Req r) {
        User u = r.user("page.userId");
        List<Bill> chosen = new ArrayList<>();
        for (String id : StubServer.csv(r.str("page.bills"))) {
            Bill b = state.bill(id);
            if (b == null || !b.userId.equals(u.userId) || !b.status.equals("0")) throw fail("票据状态已变更，请刷新");
            chosen.add(b);
        }
        if (chosen.isEmpty()) throw fail("没有选中任何票据");
        for (Bill b : chosen) {
            b.status = "1";
            b.billstatusdisplay = "冻结(发布理财中)";
            b.updateVersion++;
            b.updatetime = StubServer.now();
        }
        return ok("提交成功");
    }

    /** Market ("baz") or system ("sys") messages, the same for every user; lastPage "1" on the last page. */
    private static Handler messages(String type) {
        return r -> {
            r.user("message.userId");
            List<State.Message> all = StubServer.where(state.messages, m -> m.type.equals(type));
            List<State.Message> rows = StubServer.page(all, r, "message", 5);
            boolean last = rows.isEmpty() || rows.get(rows.size() - 1) == all.get(all.size() - 1);
            return ok("ok", "lastPage", last ? "1" : "0", "msgList", rows);
        };
    }
}
