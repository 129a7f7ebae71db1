/*
 * Stand-in for the shunqinglib device vendor library's JsonEquipmentModel (yh.org.shunqinglib), which no
 * registry serves: the vendor's device record; the app only declares fields of this type.
 */
package yh.org.shunqinglib.bean;

public class JsonEquipmentModel {
}
