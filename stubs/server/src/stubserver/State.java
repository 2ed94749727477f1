// Stand-in for the app's backend server (not in the project); see StubServer and the README.
package stubserver;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's whole in-memory state: read from stubs/server/data.json (one top-level key per
 * list below), then changed by the requests. Rows that go out as they are carry the reply's field names;
 * fields marked {@link Hidden} stay on the server. Tests read it through {@code StubServer.state}.
 */
public class State {
    /** Marks a field that never goes into a reply (owner, password, seed-only inputs). */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD)
    public @interface Hidden {}

    public String baseRate = "3.5";              // monthly rate in per mille (月息‰), see Payments
    public List<User> users = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<Branch> branches = new ArrayList<>();
    public List<Bill> bills = new ArrayList<>();
    public String firstShowProductId;
    public List<Product> products = new ArrayList<>();
    public List<HomeFinancing> financingProducts = new ArrayList<>();
    public List<FinancProduct> financProducts = new ArrayList<>();
    public List<Bid> bids = new ArrayList<>();
    public List<Reservation> billBuys = new ArrayList<>();
    public List<Reservation> billSells = new ArrayList<>();
    public List<ProductOrder> productOrders = new ArrayList<>();
    public List<PaymentRecord> billPayments = new ArrayList<>();
    public List<AccountOrder> accountOrders = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    // made at run time only
    public Map<String, VerifyCode> verifyCodes = new HashMap<>();   // by verifyId
    public Map<String, SmsCode> smsCodes = new HashMap<>();         // by userId, the latest one
    public List<CapitalOrder> capitalOrders = new ArrayList<>();
    public Map<String, StubServer.Upload> files = new HashMap<>();  // by name under /pay/files/
    public int seq = 1000;

    public static class User {
        public String userId, loginId, password, realName, userType = "0", state = "1";
        public String personalId = "", certificatesId = "", cellphone = "", postAddr = "", email = "",
                areaId = "", areaName = "", contactName = "", juristicMobile = "", juristic = "", imagePath = "";
        public String bankTypeCode = "", bankTypeName = "", bankCity = "", bankName = "", account = "";
        public String userHeadImage = "";
        public BigDecimal validCapital = BigDecimal.ZERO, freezeCapital = BigDecimal.ZERO, income = BigDecimal.ZERO;
        public long payingFaCount, payedFaCount, payingBoCount, payedBoCount,
                payingPmtPCount, payedPmtPCount, payingPmtMCount, payedPmtMCount;
    }

    public static class Bank { public String code, codeName; }

    public static class Area {
        public String id, layer, parentId, areaName;
        public List<Area> childrens = new ArrayList<>();
    }

    /** A bank branch (联行号 id) of head bank {@code code} in city {@code areaId}. */
    public static class Branch { public String id, shortName, code, areaId; }

    /** status: "0" available, "1" frozen/processing, "2" sold. */
    public static class Bill {
        public String billId, userId, billCode, billName, drawDate, acceptDate, endDate, status = "0",
                billstatusdisplay = "可用", updatetime = "";
        public BigDecimal amount;
        public int updateVersion = 1;
        public int dueInDays = 90;   // seed: endDate = today + dueInDays, drawDate = endDate - 180 days
    }

    public static class Product {
        public String productId, productType, billName, bankName, rate, price, productDays, totalAmount,
                productState = "2", productImg = "";
        public int sellQuantity, totalQuantity;
        public long saleHours;   // seed: the sale closes this many hours after a reset
        public long saleEnd;     // epoch seconds
        public Comment comment = new Comment();
        public List<Auction> auctions = new ArrayList<>();   // newest first
    }

    public static class Comment {
        public String bussType = "", billStatus = "", bankType = "", fullName = "", drawDate = "", billEndDate = "",
                productDateFrom = "", areaName = "", realName = "";
    }

    public static class Auction { public String userName, quantity, amount, orderTime; }

    public static class HomeFinancing { public String productId, rate, billName, productDays, remainDays, bidTimes; }

    public static class FinancProduct {
        @Hidden public String userId;
        public String financingProductId, financingProductOrderNo, productDateFrom, productDateTo,
                productSellStatus, sellStatus, totalMoney, lowestBid, heightPrice;
    }

    public static class Bid {
        @Hidden public String userId;
        public String auctionId, productId, financingAuctionOrderNo, bidTime, bidState, totalMoney, lowestBid,
                bidRate, faceValue, productDateTo;
    }

    /** A custom (billBuys) or financing (billSells) reservation. */
    public static class Reservation {
        @Hidden public String userId;
        public String buyBillOrderNo = "", sellBillOrderNo = "", facevalue, drawdate, enddate, fullname, areaname,
                semandinterest, limittime, transfertimes, billstatus = "";
    }

    public static class ProductOrder {
        @Hidden public String userId, productId;
        public String billorderno, productname, ordertime, limittime, quantity, amount, unionpaytime = "",
                benefit, totalamount, dealstatus = "未付款";
    }

    public static class PaymentRecord {
        @Hidden public String userId, kind;                      // kind "bill" or "cash"
        @Hidden public Map<String, String> request = new HashMap<>();  // the text parts as sent
        @Hidden public List<String> files = new ArrayList<>();   // URLs of the attached photos
        public String id, orderNo, endTime, tradeMethod = "", payStatus = "", payeeCompanyName, selfDescription,
                payAmount, serviceCharge, total;
    }

    public static class AccountOrder {
        @Hidden public String userId;
        public String orderNo, orderType, orderAmount, orderTime, orderState;
    }

    /** type "baz" (market) or "sys" (system); shown to every user. */
    public static class Message {
        @Hidden public String type;
        public String title, msgTime, message, readFlag = "0";
    }

    public static class VerifyCode { public String verifyId, phone, code; }

    public static class SmsCode { public String userId, code, receiver, amount; }

    /** kind "recharge" or "withdraw"; state "pending" until submitTakeCash makes it "submitted". */
    public static class CapitalOrder {
        public String orderId, orderNo, userId, kind, state = "pending";
        public BigDecimal amount;
    }

    public User user(String userId) {
        for (User u : users) if (u.userId.equals(userId)) return u;
        return null;
    }

    public User userByLogin(String loginId) {
        for (User u : users) if (u.loginId.equals(loginId)) return u;
        return null;
    }

    public Bill bill(String billId) {
        for (Bill b : bills) if (b.billId.equals(billId)) return b;
        return null;
    }

    public Product product(String productId) {
        for (Product p : products) if (p.productId.equals(productId)) return p;
        return null;
    }

    /** A child area (city) by id, or a top-level one. */
    public Area area(String id) {
        for (Area a : areas) {
            if (a.id.equals(id)) return a;
            for (Area c : a.childrens) if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** A new number: prefix + today (yyyyMMdd) + a running counter, e.g. "PJ202501011001". */
    String nextNo(String prefix) {
        return prefix + LocalDate.now().toString().replace("-", "") + (++seq);
    }

    /** Fills what the seed gives relative to now: bill dates, sale end times, the product banner. */
    void prepare() {
        LocalDate today = LocalDate.now();
        for (Bill b : bills) {
            LocalDate end = today.plusDays(b.dueInDays);
            b.endDate = end.toString();
            if (b.drawDate == null) b.drawDate = end.minusDays(180).toString();
            if (b.acceptDate == null) b.acceptDate = b.drawDate;
        }
        long now = Instant.now().getEpochSecond();
        for (Product p : products) p.saleEnd = now + p.saleHours * 3600;
        StubServer.Upload banner = new StubServer.Upload();
        banner.contentType = "image/png";
        banner.data = Base64.getDecoder().decode(BANNER_PNG);
        files.put("banner.png", banner);
    }

    /** A 160x80 blue PNG, the product banner. */
    private static final String BANNER_PNG = "iVBORw0KGgoAAAANSUhEUgAAAKAAAABQCAIAAAARP+ljAAAAlUlEQVR42u3RQQ0AAAjEsNOFSGSiAxO8S"
            + "JMpWFM9elwsACzAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALsAADFmABFmABFmABBizAAizAAizAAgxYgAVYgAVYgAVYgAELsAALsAA"
            + "LsAADFmABFmABFmABBuwCYAEWYAEWYAEWYMACLMACLMACLMCABViABViAddUCSUwA7agsGTwAAAAASUVORK5CYII=";
}
