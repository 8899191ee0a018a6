/*
 * Registered as a Spring repository bean but declares no methods or fields.
 */
package nd.huayu.leaf.dao;

import org.springframework.stereotype.Repository;

@Repository
public class UDao {
}
