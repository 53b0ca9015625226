// Stand-in for the app's own backend, which can't be had here. Node 20 + express + socket.io 2.x
// (the protocol the app's socket.io client speaks); all data is kept in memory, catalogues come
// from the small files in data/. Start: PORT=3000 node server.js (PORT chooses the port).
const express = require('express');
const http = require('http');
const db = require('./db');

const app = express();
app.use(express.json({ limit: '10mb' }));
app.use(express.urlencoded({ extended: true }));
const server = http.createServer(app);
const io = require('socket.io')(server);

// each part of the app registers its paths and socket events
// commerce first: it takes the address-book kind of /user/update and passes the others on
require('./routes/commerce')(app, db, io);
require('./routes/account')(app, db, io);
require('./routes/auth')(app, db, io);
require('./routes/home')(app, db, io);
require('./routes/consult')(app, db, io);
require('./routes/hra')(app, db, io);

app.use((req, res) => {
  console.log('no such path', req.method, req.path);
  res.status(404).json({ message: 'error' });
});

const port = Number(process.env.PORT || 3000);
server.listen(port, '127.0.0.1', () => console.log('backend listening on http://127.0.0.1:' + port));
