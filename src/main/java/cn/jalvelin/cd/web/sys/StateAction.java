/*
 * Serves the state grid, preparing the State that a save works on and handing StateService to the
 * grid base class for storage.
 */
package cn.jalvelin.cd.web.sys;

import cn.jalvelin.cd.core.GenericDao;
import cn.jalvelin.cd.d.service2.StateService;
import cn.jalvelin.cd.domain.sys.State;
import cn.jalvelin.cd.web.JQGridAction;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("stateAction")
@Scope("prototype")
public class StateAction extends JQGridAction<State> {
    private StateService stateService;

    @Resource
    public void setStateService(StateService stateService) {
        this.stateService = stateService;
    }

    @Override
    public void prepareSave() {
        // With no id, an edit save starts from a new State; with an id, the stored State is loaded
        // by using the id as its code, so the save changes the existing record.
        if (StringUtils.isBlank(id)) {
            if (isEditSave()) {
                data = new State();
            }
        } else {
            data = stateService.getByCode(id);
            if (isEditSave()) {
            }
        }
    }

    @Override
    protected GenericDao<State> getService() {
        return stateService;
    }
}
