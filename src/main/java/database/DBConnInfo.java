package database;

/**
 * 数据库连接信息
 *
 */
public final class DBConnInfo {
	public String host;				    //数据库服务器
	public String port = "3306";		//数据库端口号
	public String user; 				//数据库登陆的用户名
	public String pwd;  				//数据库登陆的密码
	public String schema;				//要操作的数据库
	public String encoding;				//当前数据库使用的编码
	public Boolean usePrepare = true;   //默认使用预编译模式
}
