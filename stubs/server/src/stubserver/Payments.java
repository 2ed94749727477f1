// Stand-in for the app's backend server (not in the project); see StubServer and the README.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.row;
import static stubserver.StubServer.state;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.State.Bill;
import stubserver.State.User;

/**
 * payment/* (承兑: pay by bill or by cash, enterprise users), bill/getSmsVerificationCode and calculator/*.
 * The base rate (data.json baseRate) is a monthly rate in per mille (月息‰), as the fee screens show it.
 */
final class Payments {
    private Payments() {}

    /** Largest total the app may pay; the rest of a cash payment is the "difference" to pay on the PC site. */
    static final BigDecimal MOBILE_LIMIT = new BigDecimal("5000000");
    static final BigDecimal THIRTY_THOUSAND = new BigDecimal(30000), PER_360_PERCENT = new BigDecimal(36000);

    static void register(Map<String, Handler> routes) {
        routes.put("payment/getRate", r -> ok("ok", "rate", state.baseRate + "‰"));
        routes.put("payment/getBills", Payments::getBills);
        routes.put("payment/computeBillServiceFee", Payments::computeBillServiceFee);
        routes.put("payment/billPayment", Payments::billPayment);
        routes.put("payment/computeCashServiceFee", Payments::computeCashServiceFee);
        routes.put("payment/cashPayment", Payments::cashPayment);
        routes.put("bill/getSmsVerificationCode", Payments::getSmsVerificationCode);
        routes.put("calculator/fixRateProfit", r -> profit(r, false));
        routes.put("calculator/privateCustomProfit", r -> profit(r, true));
    }

    private static BigDecimal rate() { return new BigDecimal(state.baseRate); }

    /** Days from today to the date, at least 0. */
    private static long daysTo(LocalDate end) { return Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end)); }

    /** The user's available bills (also the set of getBillManageAvailable). */
    private static Map<String, Object> getBills(Req r) {
        User u = r.user("payment.userId");
        List<Object> bills = new ArrayList<>();
        for (Bill b : state.bills)
            if (b.userId.equals(u.userId) && b.status.equals("0"))
                bills.add(row("billId", b.billId, "billCode", b.billCode, "billName", b.billName, "amount", money(b.amount),
                        "acceptDate", b.acceptDate, "drawDate", b.drawDate, "endDate", b.endDate,
                        "updateVersion", String.valueOf(b.updateVersion)));
        return ok("ok", "userId", u.userId, "bills", bills, "banks", state.banks);
    }

    /**
     * serviceFee = round2(Σ bill.amount × bill's days from today to its due date (endDate) × baseRate / 1000 / 30),
     * i.e. the monthly per-mille base rate for the time each chosen bill has left; profitRate = baseRate.
     */
    private static Map<String, Object> computeBillServiceFee(Req r) {
        List<String> ids = StubServer.csv(r.str("payment.billIds"));
        if (ids.isEmpty()) throw fail("请选择票据");
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : ids) {
            Bill b = state.bill(id);
            if (b == null) throw fail("票据不存在");
            sum = sum.add(b.amount.multiply(BigDecimal.valueOf(daysTo(LocalDate.parse(b.endDate)))));
        }
        BigDecimal fee = sum.multiply(rate()).divide(THIRTY_THOUSAND, 2, RoundingMode.HALF_UP);
        return ok("ok", "profitRate", rate().doubleValue(), "serviceFee", fee);
    }

    /**
     * Checks the SMS code, the bills (the user's, available, at the version sent), then freezes them and records
     * the payment. difference = max(0, payAmount − Σ amounts of the chosen bills): the part the bills do not cover,
     * to be paid on the PC site; "0" when covered.
     */
    private static Map<String, Object> billPayment(Req r) {
        User u = r.user("payment.userId");
        checkSms(r, u);
        r.need("payment.payCompanyName", "请填写收款方名称");
        BigDecimal debts = positive(r, "payment.debts", "应收金额格式错误");
        BigDecimal fee = r.decimal("payment.serviceCharge", "服务费格式错误");
        BigDecimal total = positive(r, "payment.payAmount", "付款金额格式错误");
        List<String> ids = StubServer.csv(r.str("payment.billIds")), versions = StubServer.csv(r.str("payment.billVersions"));
        if (ids.isEmpty()) throw fail("请选择票据");
        if (versions.size() != ids.size()) throw fail("票据已变更，请重新选择");
        List<Bill> bills = new ArrayList<>();
        BigDecimal covered = BigDecimal.ZERO;
        for (int i = 0; i < ids.size(); i++) {
            Bill b = state.bill(ids.get(i));
            if (b == null || !b.userId.equals(u.userId) || !b.status.equals("0") || bills.contains(b)
                    || !String.valueOf(b.updateVersion).equals(versions.get(i))) throw fail("票据已变更，请重新选择");
            bills.add(b);
            covered = covered.add(b.amount);
        }
        for (Bill b : bills) {
            b.status = "1";
            b.billstatusdisplay = "冻结(支付处理中)";
            b.updateVersion++;
            b.updatetime = StubServer.now();
        }
        return record(r, u, "bill", "票据支付", debts, fee, total, total.subtract(covered).max(BigDecimal.ZERO));
    }

    /**
     * serviceFee = round2(billAmount × days × baseRate / 1000 / 30), days = from today to payment.endDate
     * (at least 0), or 30 when no due date is given; payTotal = billAmount + serviceFee; profitRate = baseRate.
     */
    private static Map<String, Object> computeCashServiceFee(Req r) {
        BigDecimal amount = positive(r, "payment.billAmount", "请输入正确的票面金额");
        String end = r.str("payment.endDate");
        long days = end.isEmpty() ? 30 : daysTo(StubServer.date(end, "到期日期格式错误"));
        BigDecimal fee = amount.multiply(BigDecimal.valueOf(days)).multiply(rate()).divide(THIRTY_THOUSAND, 2, RoundingMode.HALF_UP);
        return ok("ok", "profitRate", rate().doubleValue(), "serviceFee", fee, "payTotal", money(amount.add(fee)));
    }

    /** Checks the SMS code and records the payment. difference = max(0, payTotal − MOBILE_LIMIT); "0" when within. */
    private static Map<String, Object> cashPayment(Req r) {
        User u = r.user("payment.userId");
        checkSms(r, u);
        r.need("payment.payCompanyName", "请填写收款方名称");
        BigDecimal amount = positive(r, "payment.payAmount", "票面金额格式错误");
        BigDecimal fee = r.decimal("payment.serviceCharge", "服务费格式错误");
        BigDecimal total = positive(r, "payment.payTotal", "请先计算服务费");
        return record(r, u, "cash", "现金支付", amount, fee, total, total.subtract(MOBILE_LIMIT).max(BigDecimal.ZERO));
    }

    private static BigDecimal positive(Req r, String key, String msg) {
        BigDecimal v = r.decimal(key, msg);
        if (v.signum() <= 0) throw fail(msg);
        return v;
    }

    private static void checkSms(Req r, User u) {
        State.SmsCode c = state.smsCodes.get(u.userId);
        if (c == null || !c.code.equals(r.str("payment.verifyCode"))) throw fail("短信验证码错误");
    }

    /** Stores a payment (getBillPayment) and its account order, uses up the SMS code, and answers difference. */
    private static Map<String, Object> record(Req r, User u, String kind, String method, BigDecimal payAmount,
                                              BigDecimal fee, BigDecimal total, BigDecimal difference) {
        boolean covered = difference.signum() == 0;
        State.PaymentRecord p = new State.PaymentRecord();
        p.userId = u.userId;
        p.kind = kind;
        p.id = String.valueOf(++state.seq);
        p.orderNo = state.nextNo(kind.equals("bill") ? "PJ" : "XJ");
        p.endTime = LocalDate.now().toString();
        p.tradeMethod = covered ? method : "待付款";
        p.payStatus = covered ? "等待复核" : "未付款";
        p.payeeCompanyName = r.str("payment.payCompanyName");
        String reason = r.str("payment.selfDescription");
        p.selfDescription = reason.equals("1") ? "合同款" : reason.equals("2") ? "采购尾款" : reason.equals("3") ? "还款" : reason;
        p.payAmount = money(payAmount);
        p.serviceCharge = money(fee);
        p.total = money(total);
        p.request.putAll(r.params);
        for (String part : new String[] {"payment.file1", "payment.file2", "payment.file3"})
            if (r.files.containsKey(part)) p.files.add(StubServer.store(r.files.get(part)));
        state.billPayments.add(0, p);
        Customers.accountOrder(u, p.orderNo, method, total, covered ? "处理中" : "未支付");
        state.smsCodes.remove(u.userId);
        return ok(covered ? "提交成功" : "超出支付限额", "difference", covered ? "0" : money(difference));
    }

    /** A new 6-digit code for the user's next bill or cash payment; like a text, it is not in the reply. */
    private static Map<String, Object> getSmsVerificationCode(Req r) {
        State.SmsCode c = new State.SmsCode();
        c.userId = r.user("bill.userId").userId;
        c.receiver = r.need("bill.receiver", "请填写收款方名称");
        c.amount = money(positive(r, "bill.amount", "金额格式错误"));
        c.code = Customers.code6();
        state.smsCodes.put(c.userId, c);
        return ok("短信验证码已发送");
    }

    /**
     * fixRateProfit (CalculateProfitIntroActivity: 投资金额*（年化利率/360）*(到期时间-投资时间), rate in percent):
     * profit = round2(amount × rate / 100 / 360 × days), days = endDate − beginDate.
     * privateCustomProfit: the same with days = endDate − beginDate + adjustDay.
     * profitDay (日平均收益) = round2(profit / days).
     */
    private static Map<String, Object> profit(Req r, boolean adjusted) {
        BigDecimal amount = positive(r, "calc.amount", "请输入正确的金额");
        BigDecimal rate = positive(r, "calc.rate", "请输入正确的年化利率");
        LocalDate begin = StubServer.date(r.str("calc.beginDate"), "请选择开始日期");
        LocalDate end = StubServer.date(r.str("calc.endDate"), "请选择到期日期");
        long days = ChronoUnit.DAYS.between(begin, end);
        if (days <= 0) throw fail("到期日期须晚于开始日期");
        if (adjusted) {
            try {
                days += Integer.parseInt(r.str("calc.adjustDay"));
            } catch (NumberFormatException e) {
                throw fail("调整天数格式错误");
            }
            if (days <= 0) throw fail("计息天数须大于0");
        }
        BigDecimal profit = amount.multiply(rate).multiply(BigDecimal.valueOf(days)).divide(PER_360_PERCENT, 2, RoundingMode.HALF_UP);
        return ok("计算成功", "profit", money(profit),
                "profitDay", money(profit.divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP)));
    }
}
