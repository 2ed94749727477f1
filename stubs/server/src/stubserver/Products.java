// Stand-in for the app's backend server (not in the project); see StubServer and the README.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.row;
import static stubserver.StubServer.state;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.State.Product;
import stubserver.State.ProductOrder;
import stubserver.State.User;

/** billproduct/* (the finance tab's products, the home page's pick) and billorder/* (buying them). */
final class Products {
    private Products() {}

    static void register(Map<String, Handler> routes) {
        routes.put("billproduct/getBillProductList", r -> {
            String type = r.str("productPage.productType");
            List<Object> rows = new ArrayList<>();
            for (Product p : StubServer.page(StubServer.where(state.products, p -> p.productType.equals(type)), r, "productPage", 5))
                rows.add(productRow(p));
            return ok("ok", "productList", rows);
        });
        routes.put("billproduct/getBillProductInfo", r -> {
            Map<String, Object> m = ok("ok");
            m.putAll(productRow(product(r.str("product.productId"))));
            return m;
        });
        routes.put("billproduct/getBillProductComment", Products::getBillProductComment);
        routes.put("billproduct/getProductAuction", r ->
                ok("ok", "orderList", StubServer.page(product(r.str("product.productId")).auctions, r, "product", 10)));
        routes.put("billproduct/getFirstShow", Products::getFirstShow);
        routes.put("billorder/submitOrder", Products::submitOrder);
        routes.put("billorder/affirmOrder", Products::affirmOrder);
    }

    static Product product(String id) {
        Product p = state.product(id);
        if (p == null) throw fail("产品不存在");
        return p;
    }

    /** Seconds until the sale closes, at least 0 and within int range (the app parses it as an int). */
    static long remainTime(Product p) {
        return Math.min(Integer.MAX_VALUE, Math.max(0, p.saleEnd - Instant.now().getEpochSecond()));
    }

    private static Map<String, Object> productRow(Product p) {
        return row("productId", p.productId, "billName", p.billName, "bankName", p.bankName, "rate", p.rate,
                "price", p.price, "productDays", p.productDays, "productState", p.productState, "remainTime", remainTime(p),
                "sellQuantity", p.sellQuantity, "totalQuantity", p.totalQuantity, "totalAmount", p.totalAmount,
                "productImg", p.productImg);
    }

    private static Map<String, Object> getBillProductComment(Req r) {
        Product p = product(r.str("product.productId"));
        State.Comment c = p.comment;
        return ok("ok", "productId", p.productId, "bussType", c.bussType, "billStatus", c.billStatus, "bankType", c.bankType,
                "fullName", c.fullName, "drawDate", c.drawDate, "billEndDate", c.billEndDate,
                "productDateFrom", c.productDateFrom, "areaName", c.areaName, "realName", c.realName, "userState", "");
    }

    private static Map<String, Object> getFirstShow(Req r) {
        Product p = product(state.firstShowProductId);
        return ok("ok", "billProduct", row("productId", p.productId, "billName", p.billName, "bankName", p.bankName,
                "rate", p.rate, "productDays", p.productDays, "remainTime", remainTime(p), "price", p.price),
                "financingProducts", state.financingProducts);
    }

    /**
     * amount = quantity × product.price; benefit = round2(amount × rate / 100 / 360 × productDays);
     * totalamount = amount + benefit. Creates an unpaid order ("未付款") and its account order.
     */
    private static Map<String, Object> submitOrder(Req r) {
        User u = r.user("order.userId");
        Product p = product(r.str("order.productId"));
        BigDecimal price = new BigDecimal(p.price);
        int quantity;
        try {
            quantity = new BigDecimal(r.str("order.quantity")).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw fail("购买份数错误");
        }
        if (quantity <= 0) throw fail("购买份数错误");
        if (!r.str("order.price").isEmpty() && r.decimal("order.price", "价格错误").compareTo(price) != 0)
            throw fail("价格已变更，请重新下单");
        if (!p.productState.equals("2") || remainTime(p) == 0) throw fail("该产品已停止销售");
        if (quantity > p.totalQuantity - p.sellQuantity) throw fail("剩余份数不足");
        BigDecimal amount = price.multiply(BigDecimal.valueOf(quantity));
        BigDecimal benefit = amount.multiply(new BigDecimal(p.rate)).multiply(new BigDecimal(p.productDays))
                .divide(Payments.PER_360_PERCENT, 2, RoundingMode.HALF_UP);
        ProductOrder o = new ProductOrder();
        o.userId = u.userId;
        o.productId = p.productId;
        o.billorderno = state.nextNo("LC");
        o.productname = p.billName;
        o.ordertime = StubServer.now();
        o.limittime = p.productDays + "天";
        o.quantity = String.valueOf(quantity);
        o.amount = money(amount);
        o.benefit = money(benefit);
        o.totalamount = money(amount.add(benefit));
        state.productOrders.add(0, o);
        Customers.accountOrder(u, o.billorderno, "理财购买", amount, "未支付");
        return ok("下单成功", "orderNo", o.billorderno, "amount", o.amount, "validCapital", money(u.validCapital),
                "updateVersion", "1");
    }

    /**
     * Pays an unpaid order from the balance: validCapital −= amount (refused when short), the order becomes
     * "已付款", the product's sellQuantity += quantity (productState "3" 售罄 when full), a purchase record goes
     * first in getProductAuction and the account order becomes "已支付".
     */
    private static Map<String, Object> affirmOrder(Req r) {
        User u = r.user("order.userId");
        String no = r.str("order.orderNo");
        ProductOrder o = state.productOrders.stream()
                .filter(x -> x.billorderno.equals(no) && x.userId.equals(u.userId)).findFirst().orElse(null);
        if (o == null) throw fail("订单不存在");
        if (!o.dealstatus.equals("未付款")) throw fail("订单已支付");
        Product p = product(o.productId);
        int quantity = Integer.parseInt(o.quantity);
        if (quantity > p.totalQuantity - p.sellQuantity) throw fail("剩余份数不足");
        BigDecimal amount = new BigDecimal(o.amount);
        if (u.validCapital.compareTo(amount) < 0) throw fail("账户余额不足");
        u.validCapital = u.validCapital.subtract(amount);
        o.dealstatus = "已付款";
        o.unionpaytime = StubServer.now();
        p.sellQuantity += quantity;
        if (p.sellQuantity >= p.totalQuantity) p.productState = "3";
        State.Auction a = new State.Auction();
        a.userName = u.loginId;
        a.quantity = o.quantity;
        a.amount = o.amount;
        a.orderTime = o.unionpaytime;
        p.auctions.add(0, a);
        for (State.AccountOrder ao : state.accountOrders) if (ao.orderNo.equals(no)) ao.orderState = "已支付";
        return ok("订单已成交");
    }
}
