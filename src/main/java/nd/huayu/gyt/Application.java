/*
 * Starts the Spring Boot app; scanning all of nd.huayu also picks up the DAOs under nd.huayu.leaf.
 */
package nd.huayu.gyt;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "nd.huayu")
public class Application {

    public static void main(String[] args) {
        SpringApplication.run(Application.class, args);
    }
}
