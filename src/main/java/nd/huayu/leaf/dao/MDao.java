/*
 * Writes a received text message and its answer as one msg_text row through Spring's JdbcTemplate.
 */
package nd.huayu.leaf.dao;

import nd.huayu.gyt.persist.PTextMsg;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class MDao {

    @Autowired
    JdbcTemplate jdbcTemplate ;

    /**
     * True only when exactly one row was inserted, as update returns the affected-row count;
     * database errors are thrown as Spring exceptions, not returned as false.
     */
    public boolean insert(PTextMsg p) {
        return jdbcTemplate.update(
                "insert into msg_text (add_time, create_time, answer, content, from_user_name, msg_id) values (?, ?, ?, ?, ?, ?)",
                p.add_time, p.create_time, p.answer, p.content, p.from_user_name, p.msg_id) == 1;
    }
}
