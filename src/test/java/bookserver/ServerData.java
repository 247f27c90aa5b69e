package bookserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

/** A test's own server data: the shipped data.json as the test changes it, in a directory of its own. */
public final class ServerData {
    private static final File SHIPPED = new File(System.getProperty("bookserver.dir"));

    private ServerData() {
    }

    /** Restarts the server from the shipped data as edit changes its text. */
    public static void start(UnaryOperator<String> edit) throws Exception {
        File dir = Files.createTempDirectory("bookserver").toFile();
        Files.copy(new File(SHIPPED, "stub.p12").toPath(), new File(dir, "stub.p12").toPath(), StandardCopyOption.REPLACE_EXISTING);
        String data = new String(Files.readAllBytes(new File(SHIPPED, "data.json").toPath()), StandardCharsets.UTF_8);
        Files.write(new File(dir, "data.json").toPath(), edit.apply(data).getBytes(StandardCharsets.UTF_8));
        BookServer.stopServer();
        BookServer.start(dir);
    }

    /**
     * The shipped data holds no paid order: a test that needs a bought goods restarts the server with one paid order of
     * userId for each of goodsIds, at the goods' name and price.
     */
    @SuppressWarnings("unchecked")
    public static void paidOrders(String userId, String... goodsIds) throws Exception {
        start(text -> {
            Map<String, Object> data = (Map<String, Object>) Json.parse(text);
            List<Object> orders = (List<Object>) data.get("orders");
            for (Object row : (List<Object>) data.get("goods")) {
                Map<String, Object> goods = (Map<String, Object>) row;
                if (!Arrays.asList(goodsIds).contains(goods.get("goodsId"))) continue;
                Map<String, Object> order = new java.util.LinkedHashMap<>();
                order.put("orderId", "TEST" + goods.get("goodsId"));
                order.put("userId", userId);
                order.put("goodsIds", Arrays.<Object>asList(goods.get("goodsId")));
                order.put("ordername", goods.get("goodsName"));
                order.put("orderAmount", goods.get("goodsPrice"));
                order.put("pay", goods.get("goodsPrice"));
                order.put("orderTime", "2024-04-20 10:00:00");
                order.put("isPaied", true);
                order.put("payTime", "2024-04-20 10:01:00");
                orders.add(order);
            }
            return Json.write(data);
        });
    }
}
