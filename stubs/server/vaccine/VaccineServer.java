/*
 * Stand-in for the vaccine server that VaccineTableActivity asks (apps/vaccine/yimiao.php), which
 * cannot be reached from here. GET ...?birthday=yyyy-M-d answers "(" + a JSON array + ")", one object
 * per dose of the national childhood immunization schedule, with its due date counted from the
 * birthday. It also answers requests sent to it as an HTTP proxy, so the app reaches it through the
 * JVM settings http.proxyHost and http.proxyPort. Start: java stubs/server/vaccine/VaccineServer.java [port]
 */
package vaccine;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class VaccineServer {

    /** Age in months, age text, vaccine, dose, description. */
    static final String[][] SCHEDULE = {
            {"0", "出生24小时内", "乙肝疫苗", "第1剂", "<p>预防乙型肝炎，<b>肌内注射</b>，出生后尽早接种。</p>"},
            {"0", "出生时", "卡介苗", "第1剂", "<p>预防结核病，皮内注射，接种后局部可能出现小脓疱，属正常反应。</p>"},
            {"1", "1月龄", "乙肝疫苗", "第2剂", "<p>预防乙型肝炎，肌内注射。</p>"},
            {"2", "2月龄", "脊灰灭活疫苗(IPV)", "第1剂", "<p>预防脊髓灰质炎，肌内注射。</p>"},
            {"3", "3月龄", "脊灰灭活疫苗(IPV)", "第2剂", "<p>预防脊髓灰质炎，肌内注射。</p>"},
            {"3", "3月龄", "百白破疫苗", "第1剂", "<p>预防百日咳、白喉、破伤风，肌内注射，接种后可能低热。</p>"},
            {"4", "4月龄", "脊灰减毒活疫苗(bOPV)", "第3剂", "<p>预防脊髓灰质炎，口服，服苗前后半小时不要喂热奶。</p>"},
            {"4", "4月龄", "百白破疫苗", "第2剂", "<p>预防百日咳、白喉、破伤风，肌内注射。</p>"},
            {"5", "5月龄", "百白破疫苗", "第3剂", "<p>预防百日咳、白喉、破伤风，肌内注射。</p>"},
            {"6", "6月龄", "乙肝疫苗", "第3剂", "<p>预防乙型肝炎，完成基础免疫。</p>"},
            {"6", "6月龄", "A群流脑多糖疫苗", "第1剂", "<p>预防A群脑膜炎球菌引起的流行性脑脊髓膜炎，皮下注射。</p>"},
            {"8", "8月龄", "麻腮风疫苗", "第1剂", "<p>预防麻疹、流行性腮腺炎、风疹，皮下注射。</p>"},
            {"8", "8月龄", "乙脑减毒活疫苗", "第1剂", "<p>预防流行性乙型脑炎，皮下注射。</p>"},
            {"9", "9月龄", "A群流脑多糖疫苗", "第2剂", "<p>预防流行性脑脊髓膜炎，与第1剂间隔3个月。</p>"},
            {"18", "18月龄", "百白破疫苗", "第4剂", "<p>加强免疫，预防百日咳、白喉、破伤风。</p>"},
            {"18", "18月龄", "麻腮风疫苗", "第2剂", "<p>加强免疫，预防麻疹、流行性腮腺炎、风疹。</p>"},
            {"18", "18月龄", "甲肝减毒活疫苗", "第1剂", "<p>预防甲型肝炎，皮下注射。</p>"},
            {"24", "2周岁", "乙脑减毒活疫苗", "第2剂", "<p>加强免疫，预防流行性乙型脑炎。</p>"},
            {"36", "3周岁", "A群C群流脑多糖疫苗", "第1剂", "<p>预防A群和C群流行性脑脊髓膜炎，皮下注射。</p>"},
            {"48", "4周岁", "脊灰减毒活疫苗(bOPV)", "第4剂", "<p>加强免疫，预防脊髓灰质炎，口服。</p>"},
            {"72", "6周岁", "白破疫苗", "第1剂", "<p>加强免疫，预防白喉、破伤风，肌内注射。</p>"},
            {"72", "6周岁", "A群C群流脑多糖疫苗", "第2剂", "<p>加强免疫，预防A群和C群流行性脑脊髓膜炎。</p>"},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/vaccine/yimiao.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            int status = 200;
            String body;
            try {
                String birthday = URLDecoder.decode(query.replaceFirst("^.*birthday=([^&]*).*$", "$1"), "UTF-8");
                body = "(" + schedule(LocalDate.parse(birthday, DateTimeFormatter.ofPattern("yyyy-M-d"))) + ")";
            } catch (RuntimeException e) {
                status = 400;
                body = "birthday=yyyy-M-d expected";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        return server;
    }

    static String schedule(LocalDate birthday) {
        StringBuilder json = new StringBuilder("[");
        for (String[] dose : SCHEDULE) {
            json.append(json.length() > 1 ? "," : "")
                    .append("{\"yimiao_time\":\"").append(birthday.plusMonths(Integer.parseInt(dose[0])))
                    .append("\",\"time_text\":\"").append(dose[1])
                    .append("\",\"yimiao_name\":\"").append(dose[2])
                    .append("\",\"yimiao_no\":\"").append(dose[3])
                    // Tags are sent as \u003c and \u003e, as in JSON for HTML pages, so that the
                    // client's HTML parser leaves them in the text.
                    .append("\",\"yimiao_intro\":\"").append(dose[4].replace("<", "\\u003c").replace(">", "\\u003e"))
                    .append("\"}");
        }
        return json.append("]").toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("vaccine server on 127.0.0.1:" + port);
    }
}
