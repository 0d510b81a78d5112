/*
 * Stand-in for an Oracle server, not the real Oracle JDBC driver. It serves jdbc:oracle:thin:@ URLs
 * from an embedded H2 file database in Oracle compatibility mode, with the few Oracle catalog views
 * that the calling code reads.
 */
package oracle.jdbc.driver;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Maps {@code jdbc:oracle:thin:@HOST:PORT:DB} and {@code jdbc:oracle:thin:@HOST:PORT/DB} to the
 * H2 database file DB (lower-cased) in the directory
 * given by the system property {@code oracle.standin.dir}, else the environment variable
 * {@code ORACLE_STANDIN_DIR}, else {@code ${java.io.tmpdir}/oracle-standin}. HOST and PORT are
 * ignored. The user and password are the H2 ones; the first connection creates the database.
 * The catalog views live in the schema SYS, which is on every connection's search path.
 */
public class OracleDriver implements Driver {

    private static final String PREFIX = "jdbc:oracle:thin:@";
    private static final Set<String> PREPARED = new HashSet<String>();

    private static final String[] VIEWS = {
        "CREATE OR REPLACE VIEW SYS.TAB AS SELECT TABLE_NAME TNAME,"
            + " CASE TABLE_TYPE WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END TABTYPE"
            + " FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
        "CREATE OR REPLACE VIEW SYS.USER_TAB_COLUMNS AS SELECT TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION COLUMN_ID,"
            + " CASE DATA_TYPE WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR'"
            + "  WHEN 'NUMERIC' THEN CASE DECLARED_DATA_TYPE WHEN 'DECIMAL' THEN 'DECIMAL' ELSE 'NUMBER' END"
            + "  WHEN 'DECFLOAT' THEN 'NUMBER' WHEN 'TINYINT' THEN 'NUMBER' WHEN 'SMALLINT' THEN 'NUMBER'"
            + "  WHEN 'INTEGER' THEN 'NUMBER' WHEN 'BIGINT' THEN 'NUMBER'"
            + "  WHEN 'CHARACTER LARGE OBJECT' THEN 'NCLOB' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB'"
            + "  WHEN 'BINARY VARYING' THEN 'RAW' WHEN 'BINARY' THEN 'RAW'"
            + "  WHEN 'TIMESTAMP' THEN 'DATE' WHEN 'DATE' THEN 'DATE' WHEN 'DOUBLE PRECISION' THEN 'FLOAT'"
            + "  ELSE DATA_TYPE END DATA_TYPE,"
            + " CAST(CASE WHEN DATA_TYPE IN ('CHARACTER LARGE OBJECT', 'BINARY LARGE OBJECT') THEN 4000"
            + "  WHEN CHARACTER_MAXIMUM_LENGTH IS NOT NULL THEN LEAST(CHARACTER_MAXIMUM_LENGTH, 2147483647)"
            + "  WHEN DATA_TYPE IN ('TIMESTAMP', 'DATE') THEN 7 WHEN NUMERIC_PRECISION IS NOT NULL THEN 22"
            + "  END AS INT) DATA_LENGTH,"
            + " CASE DATA_TYPE WHEN 'NUMERIC' THEN NUMERIC_PRECISION WHEN 'TINYINT' THEN 3 WHEN 'SMALLINT' THEN 5"
            + "  WHEN 'INTEGER' THEN 10 WHEN 'BIGINT' THEN 19 WHEN 'DOUBLE PRECISION' THEN 126 WHEN 'REAL' THEN 63"
            + "  END DATA_PRECISION,"
            + " CASE WHEN DATA_TYPE = 'NUMERIC' THEN NUMERIC_SCALE"
            + "  WHEN DATA_TYPE IN ('TINYINT', 'SMALLINT', 'INTEGER', 'BIGINT') THEN 0 END DATA_SCALE,"
            + " CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLABLE,"
            + " COLUMN_DEFAULT DATA_DEFAULT, CAST(NULL AS BIGINT) NUM_DISTINCT"
            + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
        "CREATE OR REPLACE VIEW SYS.USER_COL_COMMENTS AS SELECT TABLE_NAME, COLUMN_NAME, REMARKS COMMENTS"
            + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA",
        // An index that backs a primary key or unique constraint is named after the constraint, as in Oracle.
        "CREATE OR REPLACE VIEW SYS.USER_IND_COLUMNS AS SELECT I.TABLE_NAME,"
            + " COALESCE(C.CONSTRAINT_NAME, I.INDEX_NAME) INDEX_NAME, I.COLUMN_NAME, I.ORDINAL_POSITION COLUMN_POSITION"
            + " FROM INFORMATION_SCHEMA.INDEX_COLUMNS I LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS C"
            + " ON C.INDEX_SCHEMA = I.INDEX_SCHEMA AND C.INDEX_NAME = I.INDEX_NAME"
            + " AND C.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE')"
            + " WHERE I.TABLE_SCHEMA = CURRENT_SCHEMA",
        "CREATE OR REPLACE VIEW SYS.USER_CONSTRAINTS AS SELECT TABLE_NAME, CONSTRAINT_NAME,"
            + " CASE CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'UNIQUE' THEN 'U' WHEN 'FOREIGN KEY' THEN 'R'"
            + "  WHEN 'CHECK' THEN 'C' END CONSTRAINT_TYPE"
            + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_SCHEMA = CURRENT_SCHEMA",
        "CREATE OR REPLACE VIEW SYS.ALL_SEQUENCES AS SELECT CURRENT_USER SEQUENCE_OWNER, SEQUENCE_NAME"
            + " FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = CURRENT_SCHEMA",
        "CREATE OR REPLACE VIEW SYS.ALL_SOURCE AS SELECT CAST(NULL AS VARCHAR) NAME, CAST(NULL AS VARCHAR) TYPE,"
            + " CAST(NULL AS INT) LINE, CAST(NULL AS VARCHAR) TEXT FROM DUAL WHERE 1 = 0"
    };

    static {
        try {
            DriverManager.registerDriver(new OracleDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        try {
            Class.forName("org.h2.Driver");
        } catch (ClassNotFoundException e) {
            throw new SQLException("H2 is not on the classpath", e);
        }
        String h2Url = "jdbc:h2:file:" + new File(directory(), databaseName(url)).getAbsolutePath()
                + ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;AUTO_SERVER=TRUE;SCHEMA_SEARCH_PATH=SYS";
        Properties h2Info = new Properties();
        if (info != null) {
            copy(info, h2Info, "user");
            copy(info, h2Info, "password");
        }
        Connection conn = DriverManager.getConnection(h2Url, h2Info);
        try {
            createViews(h2Url, conn);
        } catch (SQLException e) {
            conn.close();
            throw e;
        }
        return conn;
    }

    static String databaseName(String url) throws SQLException {
        String address = url.substring(PREFIX.length()).trim();
        // The name is whatever follows the last ':' or '/'. Oracle tells a SID (after ':') apart
        // from a service name (after '/'), but here both forms open the same file, so @h:1521:ORCL
        // and @h:1521/orcl both give orcl.
        String name = address.substring(Math.max(address.lastIndexOf(':'), address.lastIndexOf('/')) + 1);
        if (name.isEmpty()) {
            throw new SQLException("No database name in " + url);
        }
        return name.toLowerCase().replaceAll("[^a-z0-9_-]", "_");
    }

    static String directory() {
        String dir = System.getProperty("oracle.standin.dir");
        if (dir == null || dir.isEmpty()) {
            dir = System.getenv("ORACLE_STANDIN_DIR");
        }
        if (dir == null || dir.isEmpty()) {
            dir = new File(System.getProperty("java.io.tmpdir"), "oracle-standin").getPath();
        }
        return dir;
    }

    private static void copy(Properties from, Properties to, String key) {
        String value = from.getProperty(key);
        if (value != null) {
            to.setProperty(key, value);
        }
    }

    private static void createViews(String h2Url, Connection conn) throws SQLException {
        // The catalog views exist only because this stub creates them, once per H2 URL in this
        // JVM. Oracle's own driver creates nothing and finds its data dictionary already on the
        // server.
        synchronized (PREPARED) {
            if (PREPARED.contains(h2Url)) {
                return;
            }
            Statement st = conn.createStatement();
            try {
                st.execute("CREATE SCHEMA IF NOT EXISTS SYS");
                for (String view : VIEWS) {
                    st.execute(view);
                }
            } finally {
                st.close();
            }
            PREPARED.add(h2Url);
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        // A fixed 1, where Oracle's driver reports its own release number.
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        // Always false, where Oracle's driver reports itself as JDBC compliant.
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
