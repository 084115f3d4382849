/*
 * Part of the game backend stand-in (see GameBackend): feedback, cash withdrawal, real name and
 * anti-addiction. State: "feedback_unread:<game user id>" (Integer, replies not yet read; the
 * support side sets it), "cash_balance:<uid>" (Integer, starts at START_BALANCE) and
 * "realname_age:<uid>" (Integer, the age from the registered ID number).
 */
package gamebackend;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;

class ServiceRoutes {
    static final int START_BALANCE = 100;
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    static void register(GameBackend backend) {
        backend.route("/feedback/state", request -> {
            Integer unread = (Integer) backend.state.get("feedback_unread:" + request.optString("game_user_id"));
            return GameBackend.ok("has_new", unread != null && unread > 0);
        });
        backend.route("/feedback/read", request -> {
            backend.state.put("feedback_unread:" + request.optString("game_user_id"), 0);
            return GameBackend.ok("has_new", false);
        });
        backend.route("/cash/withdraw", request -> {
            String balanceKey = "cash_balance:" + request.optInt("uid");
            int money = request.optInt("money");
            synchronized (backend.state) {
                int balance = (Integer) backend.state.getOrDefault(balanceKey, START_BALANCE);
                if (money <= 0) {
                    return GameBackend.fail(2, "提现金额无效");
                }
                if (money > balance) {
                    return GameBackend.fail(3, "余额不足，可提现 " + balance);
                }
                backend.state.put(balanceKey, balance - money);
                return GameBackend.ok("reward", String.valueOf(money));
            }
        });
        backend.route("/realname/query", request -> {
            Integer age = (Integer) backend.state.get("realname_age:" + request.optInt("uid"));
            return GameBackend.ok("registered", age != null, "adult", age != null && age >= 18);
        });
        backend.route("/realname/check", request -> {
            if (request.optString("name").trim().isEmpty()) {
                return GameBackend.fail(2, "请输入姓名");
            }
            LocalDate birth = birthOf(request.optString("id_number"));
            if (birth == null) {
                return GameBackend.fail(3, "身份证号无效");
            }
            backend.state.put("realname_age:" + request.optInt("uid"), Period.between(birth, LocalDate.now()).getYears());
            return GameBackend.ok();
        });
        backend.route("/antiaddict/state", request -> {
            Integer age = (Integer) backend.state.get("realname_age:" + request.optInt("uid"));
            if (age == null) {
                return GameBackend.ok("stop", true, "message", "请先完成实名认证");
            }
            if (age >= 18) {
                return GameBackend.ok("stop", false);
            }
            // Minors play only on Friday, Saturday and Sunday from 20:00 to 21:00.
            LocalDateTime now = LocalDateTime.now();
            DayOfWeek day = now.getDayOfWeek();
            boolean open = day.compareTo(DayOfWeek.FRIDAY) >= 0 && now.getHour() == 20;
            return GameBackend.ok("stop", !open, "message", open ? "" : "未成年人仅可在周五、六、日 20:00-21:00 游戏");
        });
    }

    /**
     * The birth date of an 18-character ID number (GB 11643) with a right check character, else null.
     */
    private static LocalDate birthOf(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (ID_CHECK.charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }
}
