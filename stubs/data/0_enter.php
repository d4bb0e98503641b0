{"success":"1","message":"Enter ads","data":[
{"name":"Photo Frames","packagename":"com.example.photoframes","icon":"http://127.0.0.1:8765/img/red.png","banner":"http://127.0.0.1:8765/img/blue.png"},
{"name":"No Banner","packagename":"com.example.nobanner","icon":"http://127.0.0.1:8765/img/red.png"},
{"name":"Status Saver","packagename":"com.example.statussaver","icon":"http://127.0.0.1:8765/img/green.png","banner":"http://127.0.0.1:8765/img/orange.png"}
]}
