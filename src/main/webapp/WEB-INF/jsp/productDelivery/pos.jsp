<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%-- 销售终端: a sale of one product line, posted to productDelivery_save; the number comes from productDelivery_getItem --%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>销售终端</title>
</head>
<body>
<h1>销售终端</h1>
<p><a href="<%= ctx %>/productDelivery_getItem.action">取单据编号</a></p>
<form id="pos" method="post" action="<%= ctx %>/productDelivery_save.action">
	<p><label>单据编号 <input name="data.item"></label>
	<label>单据日期 <input name="data.billDate" placeholder="yyyy-MM-dd"></label>
	<input type="hidden" name="data.billType" value="2"></p>
	<p><label>仓库 <input name="data.warehouse.id"></label>
	<label>客户 <input name="data.businessUnit.id"></label>
	<label>经手人 <input name="data.employee.id"></label></p>
	<p><label>商品 <input name="data.details[0].product.id"></label>
	<label>单位 <input name="data.details[0].productUnit"></label>
	<label>数量 <input name="data.details[0].quantity"></label>
	<label>单价 <input name="data.details[0].price"></label>
	<label>金额 <input name="data.details[0].amount"></label>
	<input type="hidden" name="data.details[0].gift" value="false">
	<input type="hidden" name="data.details[0].discountRate" value="100"></p>
	<p><label>合计 <input name="data.amount"></label>
	<label>收款 <input name="data.paid" value="0"></label>
	<label>资金账户 <input name="data.fundAccount.id" value="-1"></label></p>
	<p><button type="submit">结算</button></p>
</form>
</body>
</html>
