/*
 * Turns a door address into the 16-character key that encrypts QR payloads, or null when the
 * address cannot yield one.
 */
package xhc.phone.ehome.qrcode;

public class KeysUtil {
	
	/**
	 * 获取与设备匹配的密钥 <br>
	 * <b>方法描述：</b><br>
	 * 取门口机地址中第一个"s"之前的部分和第一个"_"之后的部分，循环拼接后取前16位作为KEY。
	 * 加密：XHC_Aes.setEncodeByKey(jsonO.toString(),key)，两端的KEY需要是同一个
	 * @param  door_address 门口机地址
	 * @return String key(密码值),为NUll则无效
	 */
	public static String getKey(String door_address){
		String key=null;
		if(door_address!=null&&door_address.indexOf("_")>0&&door_address.indexOf("s")>0&&door_address.indexOf("s")<door_address.length()&&door_address.indexOf("_")<door_address.length()){
			String sip=door_address.substring(0,door_address.indexOf("s"));
			String community=door_address.substring(door_address.indexOf("_")+1,door_address.length());
			StringBuffer sb=new StringBuffer();
			// An address ending in '_' gives an empty community and a null key.
			if(sip.length()>0&&community.length()>0){
				// E.g. "12s34_ab" gives sip "12" and community "ab"; the pair repeats until at
				// least 16 characters, giving "12ab12ab12ab12ab".
				while(sb.length()<16){
					sb.append(sip);
					sb.append(community);
				}
			
				key=sb.toString().substring(0, 16);//前16位密码有效
			}
			
			
		}
		
		
		return key;
	}

}
