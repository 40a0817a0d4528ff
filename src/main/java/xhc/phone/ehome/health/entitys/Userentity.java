package xhc.phone.ehome.health.entitys;

import java.io.Serializable;

// 用户登录成功后所携带的用户参数
public class Userentity implements Serializable {
  // 后台接口返回参数
  // 用户id
  public int user_id;

  // 用户名
  public String username;

  // 头像
  public String bord;

  // 密码
  public String pwd;

  // 性别
  public int sex;

  // 身高
  public int height;

  // 年龄
  public int age;

  public String email;
}
