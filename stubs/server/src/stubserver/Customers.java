// Stand-in for the app's backend server (not in the project); see StubServer and the README.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.money;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.row;
import static stubserver.StubServer.state;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Handler;
import stubserver.StubServer.Req;
import stubserver.State.User;

/** customer/*: accounts, codes, profile, bank card, banks and areas, capital (recharge, withdrawal). */
final class Customers {
    private Customers() {}

    static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<String, Handler> routes) {
        routes.put("customer/save", Customers::save);
        routes.put("customer/login", Customers::login);
        routes.put("customer/generateVerifyCode", Customers::generateVerifyCode);
        routes.put("customer/resetPassword", Customers::resetPassword);
        routes.put("customer/updatePassword", Customers::updatePassword);
        routes.put("customer/getBanks", r -> ok("ok", "banks", state.banks));
        routes.put("customer/getAreas", r -> ok("ok", "areas", state.areas));
        routes.put("customer/getBanksByArea", Customers::getBanksByArea);
        routes.put("customer/showCustomerInfo", Customers::showCustomerInfo);
        routes.put("customer/getOrderListByPage", r -> {
            String userId = r.user("page.userId").userId;
            return ok("ok", "orderList", StubServer.page(StubServer.where(state.accountOrders, o -> o.userId.equals(userId)), r, "page", 5));
        });
        routes.put("customer/updateCustomerInfo", Customers::updateCustomerInfo);
        routes.put("customer/saveCustomerInfo", Customers::saveCustomerInfo);
        routes.put("customer/updateHeadPhoto", Customers::updateHeadPhoto);
        routes.put("customer/bankcard/addBankCard", Customers::addBankCard);
        routes.put("customer/recharge", r -> capitalOrder(r, "recharge"));
        routes.put("customer/takeCash", r -> capitalOrder(r, "withdraw"));
        routes.put("customer/submitTakeCash", Customers::submitTakeCash);
    }

    static String code6() { return String.format("%06d", RANDOM.nextInt(1_000_000)); }

    /** Adds a row to the user's account orders (getOrderListByPage), newest first. */
    static State.AccountOrder accountOrder(User u, String orderNo, String type, BigDecimal amount, String orderState) {
        State.AccountOrder o = new State.AccountOrder();
        o.userId = u.userId;
        o.orderNo = orderNo;
        o.orderType = type;
        o.orderAmount = money(amount);
        o.orderTime = StubServer.now();
        o.orderState = orderState;
        state.accountOrders.add(0, o);
        return o;
    }

    /** The code issued by generateVerifyCode under verifyId must be this phone's and this code. */
    private static void checkVerifyCode(String verifyId, String phone, String code) {
        State.VerifyCode v = state.verifyCodes.get(verifyId);
        if (v == null || !v.phone.equals(phone) || !v.code.equals(code)) throw fail("验证码错误");
    }

    private static Map<String, Object> save(Req r) {
        String loginId = r.need("customer.loginId", "用户名不能为空");
        String password = r.need("customer.password", "密码不能为空");
        String type = r.str("customer.userType").isEmpty() ? "0" : r.str("customer.userType");
        if (!type.equals("0") && !type.equals("1")) throw fail("用户类型错误");
        if (state.userByLogin(loginId) != null) throw fail("该手机号已注册");
        checkVerifyCode(r.str("customer.verifyId"), loginId, r.str("customer.verifyCode"));
        User u = new User();
        int max = 10000;
        for (User o : state.users) max = Math.max(max, Integer.parseInt(o.userId));
        u.userId = String.valueOf(max + 1);
        u.loginId = loginId;
        u.password = password;
        u.realName = r.str("customer.realName");
        u.userType = type;
        state.users.add(u);
        return ok("注册成功");
    }

    private static Map<String, Object> login(Req r) {
        User u = state.userByLogin(r.str("customer.loginId"));
        if (u == null || !u.password.equals(r.str("customer.password"))) throw fail("用户名或密码错误");
        return ok("登录成功", "userId", u.userId, "loginId", u.loginId, "realName", u.realName,
                "userType", u.userType, "state", u.state);
    }

    /** Any phone: new (register), an account (reset) or a legal person's mobile. The code is not in the reply:
     *  only the phone gets it (here it stays in state.verifyCodes). */
    private static Map<String, Object> generateVerifyCode(Req r) {
        State.VerifyCode v = new State.VerifyCode();
        v.phone = r.need("customer.loginId", "请填写手机号码");
        v.code = code6();
        v.verifyId = "V" + (++state.seq);
        state.verifyCodes.put(v.verifyId, v);
        return ok("验证码已发送", "verifyId", v.verifyId);
    }

    /** The app sends the verifyId under customer.userId too; the account is the one of customer.loginId. */
    private static Map<String, Object> resetPassword(Req r) {
        User u = state.userByLogin(r.str("customer.loginId"));
        if (u == null) throw fail("账号不存在");
        String password = r.need("customer.password", "密码不能为空");
        checkVerifyCode(r.str("customer.verifyId"), u.loginId, r.str("customer.verifyCode"));
        u.password = password;
        return ok("密码重置成功");
    }

    private static Map<String, Object> updatePassword(Req r) {
        User u = r.user("customer.userId");
        if (!u.password.equals(r.str("customer.oldPassword"))) throw fail("原密码错误");
        u.password = r.need("customer.newPassword", "新密码不能为空");
        return ok("修改成功");
    }

    /** Branches of head bank bank.code in city bank.areaId; an empty parameter does not filter. */
    private static Map<String, Object> getBanksByArea(Req r) {
        String area = r.str("bank.areaId"), code = r.str("bank.code");
        List<Object> banks = new ArrayList<>();
        for (State.Branch b : state.branches)
            if ((area.isEmpty() || b.areaId.equals(area)) && (code.isEmpty() || b.code.equals(code)))
                banks.add(row("id", b.id, "shortName", b.shortName));
        return ok("ok", "banks", banks);
    }

    private static Map<String, Object> showCustomerInfo(Req r) {
        User u = r.user("customer.userId");
        return ok("ok", "loginId", u.loginId, "userType", u.userType, "realName", u.realName, "state", u.state,
                "juristic", u.juristic, "personalId", u.personalId, "payeeAccount", u.account,
                "validCapital", money(u.validCapital), "income", money(u.income),
                "freezeCapital", money(u.freezeCapital), "totalCapital", money(u.validCapital.add(u.freezeCapital)),
                "payingFaCount", u.payingFaCount, "payedFaCount", u.payedFaCount,
                "payingBoCount", u.payingBoCount, "payedBoCount", u.payedBoCount,
                "payingPmtPCount", u.payingPmtPCount, "payedPmtPCount", u.payedPmtPCount,
                "payingPmtMCount", u.payingPmtMCount, "payedPmtMCount", u.payedPmtMCount,
                "userHeadImage", u.userHeadImage.isEmpty() ? defaultHead() : u.userHeadImage);
    }

    /**
     * The picture of a user who has uploaded none: the account screens cannot show an empty userHeadImage (the
     * image loader then leaves the view without a drawable, and the screen reads it), so one is always sent.
     */
    private static String defaultHead() {
        if (!state.files.containsKey("head.png")) {
            StubServer.Upload head = new StubServer.Upload();
            head.contentType = "image/png";
            head.data = java.util.Base64.getDecoder().decode(DEFAULT_HEAD_PNG);
            state.files.put("head.png", head);
        }
        return "https://" + StubServer.HOST + StubServer.FILES + "head.png";
    }

    /** A 64x64 grey disc. */
    private static final String DEFAULT_HEAD_PNG = "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAYAAACqaXHeAAAAxUlEQVR42u3bOQ6DQBBFQe5/"
            + "Gp/Amc9lSw6QLBYDYpv+FUzOq2yY7u7xfHUnnffKc8p33Sn4EpAWwg+FaCX6MIyW43dBaDl8F4gq8ZsRqoRvhqgYvwqhavxihMrxixC"
            + "qx/9FABAQP4uQEj+JACAofhQhLX6AAABAXvwPAoDQ+B4BAAAAsfHfAwAAAAAAAAAAAABAMIDbIAAAAPwVBuBhBAAAz+MGJAAYkjImB8C"
            + "orGFp4/IWJqzMWJqyNmdx0uqs5emE9fkPAy7CJpzfIwcAAAAASUVORK5CYII=";

    /** A read, despite its name: the real-name profile and the bank card. */
    private static Map<String, Object> updateCustomerInfo(Req r) {
        User u = r.user("customer.userId");
        return ok("ok", "userId", u.userId, "userName", u.loginId, "realName", u.realName, "userState", u.state,
                "personalId", u.personalId, "certificatesId", u.certificatesId, "cellphone", u.cellphone,
                "postAddr", u.postAddr, "email", u.email, "areaId", u.areaId, "areaName", u.areaName,
                "contactName", u.contactName, "juristicMobile", u.juristicMobile, "imagePath", u.imagePath,
                "bankTypeCode", u.bankTypeCode, "bankTypeName", u.bankTypeName, "bankCity", u.bankCity,
                "bankName", u.bankName, "account", u.account);
    }

    /** The real-name write for both types (multipart; the company's licence photo is the part imageFile).
     *  A company's new legal-person mobile needs the code sent to it. */
    private static Map<String, Object> saveCustomerInfo(Req r) {
        User u = r.user("registerInfo.userId");
        String realName = r.need("registerInfo.realName", "请填写名称");
        String mobile = r.str("registerInfo.juristicMobile");
        if (u.userType.equals("1") && !mobile.equals(u.juristicMobile))
            checkVerifyCode(r.str("registerInfo.verifyId"), mobile, r.str("registerInfo.verifyCode"));
        String areaId = r.str("registerInfo.areaId");
        State.Area area = areaId.isEmpty() ? null : state.area(areaId);
        if (!areaId.isEmpty() && area == null) throw fail("所在地区不存在");
        u.realName = realName;
        if (area != null) {
            u.areaId = area.id;
            u.areaName = area.areaName;
        }
        u.cellphone = r.str("registerInfo.cellphone");
        u.postAddr = r.str("registerInfo.postAddr");
        u.email = r.str("registerInfo.email");
        if (u.userType.equals("1")) {
            u.certificatesId = r.str("registerInfo.certificatesId");
            u.contactName = r.str("registerInfo.contactName");
            u.juristicMobile = mobile;
            if (r.files.containsKey("imageFile")) u.imagePath = StubServer.store(r.files.get("imageFile"));
            u.state = "2";
        } else {
            u.personalId = r.str("registerInfo.personalId");
            u.state = "3";
        }
        return ok("资料提交成功");
    }

    private static Map<String, Object> updateHeadPhoto(Req r) {
        User u = r.user("customer.userId");
        StubServer.Upload photo = r.files.get("customer.file1");
        if (photo == null) throw fail("请选择头像图片");
        u.userHeadImage = StubServer.store(photo);
        return ok("头像上传成功", "imagePath", u.userHeadImage);
    }

    /** bankType is a head-bank code (its name is stored too); bankCity and bankName are display names. */
    private static Map<String, Object> addBankCard(Req r) {
        User u = r.user("bankCard.userId");
        String code = r.str("bankCard.bankType");
        State.Bank bank = state.banks.stream().filter(b -> b.code.equals(code)).findFirst().orElse(null);
        if (bank == null) throw fail("请选择银行");
        String account = r.need("bankCard.bankCardNo", "请填写银行卡号").replace(" ", "");
        if (!account.matches("\\d{8,30}")) throw fail("银行卡号格式错误");
        u.bankTypeCode = bank.code;
        u.bankTypeName = bank.codeName;
        u.bankCity = r.str("bankCard.bankCity");
        u.bankName = r.str("bankCard.bankName");
        u.account = account;
        return ok("绑定银行卡成功");
    }

    /** recharge and takeCash: the user's pending order of that kind (made when there is none) and the balance. */
    private static Map<String, Object> capitalOrder(Req r, String kind) {
        User u = r.user("capital.userId");
        State.CapitalOrder o = state.capitalOrders.stream()
                .filter(c -> c.userId.equals(u.userId) && c.kind.equals(kind) && c.state.equals("pending"))
                .findFirst().orElse(null);
        if (o == null) {
            o = new State.CapitalOrder();
            o.userId = u.userId;
            o.kind = kind;
            o.orderId = (kind.equals("recharge") ? "R" : "W") + (++state.seq);
            o.orderNo = state.nextNo(kind.equals("recharge") ? "CZ" : "TX");
            state.capitalOrders.add(o);
        }
        return ok("ok", "orderId", o.orderId, "orderNo", o.orderNo, "validCapital", money(u.validCapital));
    }

    /** 0 < amount <= validCapital; the amount moves from validCapital to freezeCapital. */
    private static Map<String, Object> submitTakeCash(Req r) {
        User u = r.user("capital.userId");
        String orderId = r.str("capital.orderId");
        State.CapitalOrder o = state.capitalOrders.stream()
                .filter(c -> c.orderId.equals(orderId) && c.userId.equals(u.userId) && c.kind.equals("withdraw"))
                .findFirst().orElse(null);
        if (o == null || !o.state.equals("pending")) throw fail("提现订单无效");
        BigDecimal amount = r.decimal("capital.amount", "金额格式错误");
        if (amount.signum() <= 0 || amount.scale() > 2) throw fail("金额格式错误");
        if (amount.compareTo(u.validCapital) > 0) throw fail("可用资金不足");
        u.validCapital = u.validCapital.subtract(amount);
        u.freezeCapital = u.freezeCapital.add(amount);
        o.amount = amount;
        o.state = "submitted";
        accountOrder(u, o.orderNo, "提现", amount, "处理中");
        return ok("提现申请已提交");
    }
}
