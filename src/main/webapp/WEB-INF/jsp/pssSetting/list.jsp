<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,cn.jalvelin.cd.vo.pss.sys.PssSettingVO,cn.jalvelin.cd.vo.pss.sys.SelectedVO" %>
<%-- 系统设置: pssSetting_list fills pList (settings, field name pss_<tagType>_<subName>) and oList (groups);
     posted to pssSetting_save: text fields by name, checkboxes and selects as checkboxvalue / selectvalue
     ("field,value;field,value"), built on submit. --%>
<%!
	static String esc(Object o) {
		if (o == null) return "";
		return o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
%>
<%
	String ctx = request.getContextPath();
	List<PssSettingVO> pList = (List<PssSettingVO>) request.getAttribute("pList");
	List<SelectedVO> oList = (List<SelectedVO>) request.getAttribute("oList");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统设置</title>
<script>
function collect(form) {
	var cb = [], sel = [];
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.type == "checkbox") cb.push(e.name + "," + (e.checked ? "true" : "false"));
		else if (e.tagName == "SELECT") sel.push(e.name + "," + e.value);
	}
	form.checkboxvalue.value = cb.join(";");
	form.selectvalue.value = sel.join(";");
	return true;
}
</script>
</head>
<body>
<h1>系统设置</h1>
<form method="post" action="<%= ctx %>/pssSetting_save.action" onsubmit="return collect(this)">
<input type="hidden" name="checkboxvalue"><input type="hidden" name="selectvalue">
<% if (oList != null) for (SelectedVO group : oList) { %>
<fieldset id="<%= esc(group.getName()) %>">
<legend><%= esc(group.getValue()) %></legend>
<% for (PssSettingVO p : pList) {
	if (group.getName() == null ? p.getParentName() != null : !group.getName().equals(p.getParentName())) continue;
	boolean ro = Boolean.TRUE.equals(p.getReadonly()); %>
<p><label><%= esc(p.getLabel()) %>
<% if ("checkbox".equals(p.getTagType())) { %>
	<input type="checkbox" name="<%= esc(p.getSubName()) %>" value="true"<%= "true".equals(p.getValue()) ? " checked" : "" %><%= ro ? " disabled" : "" %>>
<% } else if ("select".equals(p.getTagType())) { %>
	<select name="<%= esc(p.getSubName()) %>"<%= ro ? " disabled" : "" %>>
	<% for (SelectedVO o : p.getSelectList()) { %>
		<option value="<%= esc(o.getValue()) %>"<%= o.getValue() != null && o.getValue().equals(p.getValue()) ? " selected" : "" %>><%= esc(o.getName()) %></option>
	<% } %>
	</select>
<% } else { %>
	<input type="<%= "hidden".equals(p.getTagType()) ? "hidden" : "text" %>" name="<%= esc(p.getSubName()) %>" value="<%= esc(p.getValue()) %>"<%= ro ? " readonly" : "" %>>
<% } %>
</label></p>
<% } %>
</fieldset>
<% } %>
<p><button type="submit">保存</button></p>
</form>
</body>
</html>
